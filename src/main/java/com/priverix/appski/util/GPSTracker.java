/*
 * Wraps LocationManager. Construction at once registers this object for updates on whichever of
 * the network and GPS providers are enabled, and seeds the cached location from their last known
 * fixes. onLocationChanged then keeps that cache current until stopUsingGPS unregisters the
 * listener. canGetLocation reports whether the latest getLocation call found any enabled provider,
 * and showSettingsAlert lets the user turn one on.
 */
package com.priverix.appski.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;

/**
 * Follows the device location through the network and GPS providers.
 */
public class GPSTracker implements LocationListener {
	private Context context;
	private LocationManager locationManager;
	private Location location;
	private boolean canGetLocation = false;

	public GPSTracker(Context context) {
		this.context = context;
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		getLocation();
	}

	/**
	 * Listens on every enabled provider and returns the latest known location, null if none.
	 */
	public Location getLocation() {
		// The flag is reset on each call, so it reflects only the providers that are enabled now.
		canGetLocation = false;
		// GPS is asked after the network provider, so when both have a last known fix the GPS one
		// wins.
		for (String provider : new String[] { LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER }) {
			if (locationManager.isProviderEnabled(provider)) {
				canGetLocation = true;
				// Updates are requested at intervals of at least 60 seconds and 10 metres.
				locationManager.requestLocationUpdates(provider, 60000, 10, this);
				Location lastKnown = locationManager.getLastKnownLocation(provider);
				if (lastKnown != null) {
					location = lastKnown;
				}
			}
		}
		// When no provider is enabled, a cached value from an earlier call or update is still
		// returned, so a non-null result does not mean that canGetLocation is true.
		return location;
	}

	public boolean canGetLocation() {
		return canGetLocation;
	}

	public void stopUsingGPS() {
		locationManager.removeUpdates(this);
	}

	/**
	 * Offers to open the location settings.
	 */
	public void showSettingsAlert() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
		alertDialog.setTitle("GPS settings");
		alertDialog.setMessage("GPS is not enabled. Do you want to go to settings menu?");
		alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
			}
		});
		alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		alertDialog.show();
	}

	@Override
	public void onLocationChanged(Location location) {
		this.location = location;
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
