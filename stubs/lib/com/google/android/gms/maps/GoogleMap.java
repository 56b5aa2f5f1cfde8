// Stand-in for Google Maps Android API v2 (needs Google Play services on a device): only the members this app calls; draws nothing.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/** Keeps markers, circles, camera and marker-click listener in memory; tests read them back. */
public final class GoogleMap {
	private final List<Marker> markers = new ArrayList<Marker>();
	private final List<Circle> circles = new ArrayList<Circle>();
	private final UiSettings uiSettings = new UiSettings();
	private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 2.0f);
	private OnMarkerClickListener onMarkerClickListener;

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	GoogleMap() {}

	public final Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		return marker;
	}

	public final Circle addCircle(CircleOptions options) {
		Circle circle = new Circle(options);
		circles.add(circle);
		return circle;
	}

	public final void clear() {
		markers.clear();
		circles.clear();
	}

	public final void moveCamera(CameraUpdate update) {
		cameraPosition = update.position;
	}

	public final CameraPosition getCameraPosition() {
		return cameraPosition;
	}

	public final UiSettings getUiSettings() {
		return uiSettings;
	}

	public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
		onMarkerClickListener = listener;
	}

	/** Test hook. */
	public List<Marker> getMarkers() {
		return markers;
	}

	/** Test hook. */
	public List<Circle> getCircles() {
		return circles;
	}

	/** Test hook: a tap on the marker; returns what the listener returns. */
	public boolean clickMarker(Marker marker) {
		return onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker);
	}
}
