/*
 * Shows each item as a single text row; a Jokes item shows its title, tinted orange when it is
 * marked seen and white otherwise.
 */
package com.priverix.appski.common.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priverix.appski.R;
import com.priverix.appski.common.model.Jokes;

import java.util.List;

public class JokesAdapter<T> extends ArrayAdapter<T> {

	private Context context;
	private LayoutInflater inflater;
	private TextView text;
	private int resource;

	public JokesAdapter(Context context, int textViewResourceId,
			List<T> objects) {
		super(context, textViewResourceId, objects);
		this.resource = textViewResourceId;
		this.inflater = LayoutInflater.from(context);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		T object = null;
		LinearLayout jokesView;
		object = getItem(position);
		// Every call inflates a new row, and the text field is reassigned before use, so it always
		// points into the row being returned.
		jokesView = (LinearLayout) inflater.inflate(resource, parent, false);
		text = (TextView) jokesView.findViewById(R.id.listViewItem);
		// An item that is not a Jokes gets the row with its text left as inflated.
		if (object instanceof Jokes) {
			if (((Jokes) object).isSeen()) {
				text.setTextColor(context.getResources().getColor(
						R.color.appskiorange));
			} else {
				text.setTextColor(context.getResources().getColor(
						R.color.white));
			}
			text.setText(((Jokes) object).getTitle());
		}
		return jokesView;
	}

}
