/*
 * Fetches the bitmap off the main thread through ImageHttpReader.readBitmap. Back on the main
 * thread it sets the bitmap as the marker options' icon and adds one more marker to the map.
 */
package com.priverix.appski.util;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Downloads a user's picture and adds the marker again with the picture as its icon.
 */
public class ImageDownloader extends AsyncTask<String, Void, Bitmap> {
	private MarkerOptions marker;
	private GoogleMap googleMap;

	public ImageDownloader(MarkerOptions marker, GoogleMap googleMap) {
		this.marker = marker;
		this.googleMap = googleMap;
	}

	@Override
	protected Bitmap doInBackground(String... urls) {
		return ImageHttpReader.readBitmap(urls[0]);
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		// When the download fails, readBitmap gives null and no marker is added here.
		if (result != null) {
			marker.icon(BitmapDescriptorFactory.fromBitmap(result));
			googleMap.addMarker(marker);
		}
	}
}
