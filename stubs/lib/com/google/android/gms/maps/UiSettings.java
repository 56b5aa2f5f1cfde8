// Stand-in for Google Maps Android API v2 (needs Google Play services on a device): only the members this app calls; draws nothing.
package com.google.android.gms.maps;

public final class UiSettings {
	UiSettings() {}

	public void setAllGesturesEnabled(boolean enabled) {}
}
