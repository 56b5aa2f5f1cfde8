/*
 * Fetches a URL on a background thread and passes the parsed result to an XmlFlow callback on the
 * UI thread. The runtime class of the sample type object picks the parser: an RssContents sample
 * makes it download the page with Jsoup and build an RssContents from the first article's
 * paragraph text and its image URLs, while an ArrayList sample makes it read an RSS feed through
 * RssReader and return its items. Any error sets a flag, and onPostExecute then shows a dialog
 * offering to finish the activity instead of calling continueNext.
 */
package com.priverix.appski.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import com.priverix.appski.common.interfaces.XmlFlow;
import com.priverix.appski.common.model.RssContents;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class XmlHttpReader<T> extends AsyncTask<String, Void, T> {
	private XmlFlow<T> currentActivity;
	/**
	 * Used only for its runtime class, which decides what doInBackground parses.
	 */
	private T type;
	private boolean errorOccured = false;
	private Activity mActivity;

	public XmlHttpReader(XmlFlow<T> activity, T type, Activity mActivity) {
		this.currentActivity = activity;
		this.type = type;
		this.mActivity = mActivity;
	}

	@Override
	protected T doInBackground(String... urls) {
		String description="";
		Document doc = null;
		List<String> urlList = new ArrayList<String>();
		if (type.getClass().equals(RssContents.class)) {
			try {
				// Two-second timeout; on failure doc stays null and an RssContents with an empty
				// description and no image URLs is returned, though the error flag still triggers
				// the dialog.
				doc = Jsoup.connect(urls[0]).timeout(2000).get();
			} catch (IOException e) {
				e.printStackTrace();
				errorOccured = true;
			}
			if(doc!=null)
			{
				if(!doc.select("article").isEmpty() && !doc.select("article").first().select("p").isEmpty())
				{
					// Texts are joined with no separator, so "One." and "Two." become "One.Two.".
					for (Element e : doc.select("article").first().select("p")) {
						description=description.concat(e.text());
				    }
				}	
			if (!doc.select("article img").isEmpty()) {
				for (Element el : doc.select("article img")) {
					// Reads the pagespeed_lazy_src attribute as an absolute URL; an image without
					// that attribute adds an empty string to the list.
					urlList.add(el.absUrl("pagespeed_lazy_src"));
				}
				
			}	
			}
			return (T) new RssContents(description,urlList);
		} else {
			if (type.getClass().equals(ArrayList.class)) {
				RssReader rssReader = null;

				try {
					rssReader = new RssReader(urls[0]);
				} catch (Exception e) {
					Log.e("RssChannelActivity", String.valueOf(e.getMessage()));
					errorOccured = true;
				}
				try {
					return (T) rssReader.getItems();
				}
				catch (Exception e) {
					e.printStackTrace();
					errorOccured = true;
				}
			}
		}

		// Reached when the type is neither RssContents nor ArrayList, or when reading the feed
		// failed.
		return null;
	}

	@Override
	protected void onPostExecute(T result) {
		// After an error the dialog takes the place of the callback, so continueNext is not
		// called.
		if (errorOccured) {
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
					mActivity);

			// set title
			alertDialogBuilder.setTitle("Internet connection failed!");

			// set dialog message
			alertDialogBuilder
					.setMessage("Click yes to exit from application!")
					.setCancelable(false)
					.setPositiveButton("Yes",

					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							mActivity.finish();
						}
					})

			.setNegativeButton("No", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});

			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();
		}

		else {
			if (currentActivity != null) {
				currentActivity.continueNext(result);
			} else {
				Log.e("Current Activity is not set",
						"Problematic call of json reader");
			}
		}
	}

}
