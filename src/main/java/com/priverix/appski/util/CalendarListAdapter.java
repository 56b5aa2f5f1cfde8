/*
 * Turns each Calendar day into a row: a date cell a quarter of the screen wide, and a feast cell
 * with the day's names, semicolons made commas and the tail cut off. Red days show red feast text.
 */
package com.priverix.appski.util;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.priverix.appski.OrthodoxCalendar;
import com.priverix.appski.R;
import com.priverix.appski.common.model.Calendar;

import java.util.List;

/**
 * One row per day: the date and its feasts in Macedonian (language 0) or English (1), red days in
 * red. The feast text is trimmed as OrthodoxCalendar shows it.
 */
public class CalendarListAdapter extends ArrayAdapter<Calendar> {
	private int layout;
	private int language;
	private int screenWidth;

	public CalendarListAdapter(OrthodoxCalendar ctx, int layout, List<Calendar> items, int language, int screenWidth) {
		super(ctx, layout, items);
		this.layout = layout;
		this.language = language;
		this.screenWidth = screenWidth;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A new row is inflated only when the list offers none to reuse, and it is not
			// attached to the parent here.
			convertView = LayoutInflater.from(getContext()).inflate(layout, parent, false);
		}
		TextView date = (TextView) convertView.findViewById(R.id.calendarListItem);
		TextView feast = (TextView) convertView.findViewById(R.id.calendarListItemFeast);
		Calendar day = getItem(position);

		// With a screenWidth of 1080 the date cell is 270 pixels wide.
		date.setWidth(screenWidth / 4);
		date.setText(day.getDate());
		String text;
		if (language == 0) {
			text = day.getNameMk().replace(";", ",");
			// For "A;B;" the replace gives "A,B," and dropping the last character leaves "A,B";
			// the English branch below drops two characters instead.
			text = text.substring(0, text.length() - 1);
		} else {
			text = day.getNameEn().replace(";", ",");
			text = text.substring(0, text.length() - 2);
		}
		feast.setText(text);
		if ("red".equals(day.getColor())) {
			feast.setTextColor(Color.RED);
		} else {
			// Recycled rows keep the red of an earlier day, so the default colour, taken from the
			// date cell, has to be set back on every other row.
			feast.setTextColor(date.getTextColors());
		}
		return convertView;
	}
}
