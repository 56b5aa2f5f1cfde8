/*
 * Binds each LyricsModel to a row built from the layout given to the constructor, reusing recycled
 * rows. That layout must contain the autocompleteTitleMk and autocompleteTitleEn TextViews.
 */
package com.priverix.appski.common.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.priverix.appski.R;
import com.priverix.appski.common.model.LyricsModel;

import java.util.ArrayList;

/**
 * Search result rows: each song's Macedonian and English title.
 */
public class AutoCompleteArrayAdapter extends ArrayAdapter<LyricsModel> {
	/**
	 * Kept here because ArrayAdapter keeps its own resource id private, and getView needs it to
	 * inflate rows.
	 */
	private int layout;

	public AutoCompleteArrayAdapter(Context context, int layout, ArrayList<LyricsModel> items) {
		super(context, layout, items);
		this.layout = layout;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(layout, parent, false);
		}
		LyricsModel item = getItem(position);
		((TextView) convertView.findViewById(R.id.autocompleteTitleMk)).setText(item.getTitle_mk());
		((TextView) convertView.findViewById(R.id.autocompleteTitleEn)).setText(item.getTitle_en());
		return convertView;
	}
}
