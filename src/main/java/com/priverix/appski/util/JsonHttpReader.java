/*
 * Reads the whole response of the first URL into memory, decodes it as UTF-8 and parses it as a
 * JSONArray in the background. On the main thread it either shows the connection error dialog in
 * the activity or passes the array and the caller tag to Flow.continueNext. The tag constants let
 * one Flow tell its replies apart.
 */
package com.priverix.appski.util;

import android.app.Activity;
import android.os.AsyncTask;

import com.priverix.appski.common.interfaces.Flow;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;

/**
 * GETs a URL whose body is a JSON array and hands the array to the flow with the caller tag.
 */
public class JsonHttpReader extends AsyncTask<String, Void, JSONArray> {
	public static int DEFAULT = 0;
	public static int ALL_BUSINESSES = 1;
	public static int SPONSORED_BY = 2;

	private Flow flow;
	private int caller;
	private Activity mActivity;
	private boolean errorOccured = false;

	public JsonHttpReader(Flow flow, int caller, Activity mActivity) {
		this.flow = flow;
		this.caller = caller;
		this.mActivity = mActivity;
	}

	@Override
	protected JSONArray doInBackground(String... urls) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(urls[0]).openConnection();
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			in.close();
			return new JSONArray(out.toString("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including a body that is not a JSON array, sets this flag, so the flow
			// is never handed null from this task.
			errorOccured = true;
			return null;
		}
	}

	@Override
	protected void onPostExecute(JSONArray result) {
		if (errorOccured) {
			AppskiUtils.showInternetConnectionErrorDialog(mActivity);
		} else {
			flow.continueNext(result, caller);
		}
	}
}
