/*
 * Only the first URL given to execute is read. Its bytes are buffered whole in memory in 4 KB
 * chunks and then Base64-encoded. The callback runs on the main thread with the caller tag, so one
 * ImageResult can tell several downloads apart.
 */
package com.priverix.appski.util;

import android.os.AsyncTask;
import android.util.Base64;

import com.priverix.appski.common.interfaces.ImageResult;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Downloads an image and hands it Base64-encoded to the ImageResult with the caller tag; "" on
 * failure.
 */
public class DownloadImage extends AsyncTask<String, Void, String> {
	private ImageResult imageResult;
	private int caller;

	public DownloadImage(ImageResult imageResult, int caller) {
		this.imageResult = imageResult;
		this.caller = caller;
	}

	@Override
	protected String doInBackground(String... urls) {
		try {
			InputStream in = new URL(urls[0]).openStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			in.close();
			return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including a malformed URL, yields the empty string rather than null,
			// and the callback still runs.
			return "";
		}
	}

	@Override
	protected void onPostExecute(String result) {
		imageResult.imageResult(result, caller);
	}
}
