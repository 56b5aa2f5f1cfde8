package com.priverix.appski.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.InputStream;
import java.net.URL;

/**
 * Loads an image URL into the ImageView and hides the ProgressBar.
 */
public class ImageHttpReader extends AsyncTask<String, Void, Bitmap> {
	private ImageView imageView;
	private ProgressBar progressBar;

	public ImageHttpReader(ImageView imageView, ProgressBar progressBar) {
		this.imageView = imageView;
		this.progressBar = progressBar;
	}

	@Override
	protected Bitmap doInBackground(String... urls) {
		return readBitmap(urls[0]);
	}

	/** The image at the URL, null when it can't be had. */
	static Bitmap readBitmap(String url) {
		try {
			InputStream in = new URL(url).openStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		imageView.setImageBitmap(result);
		progressBar.setVisibility(View.GONE);
	}
}
