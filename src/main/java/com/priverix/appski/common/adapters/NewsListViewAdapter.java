/*
 * Shows each item's name in a single text row, cutting long names short, and reuses rows through a
 * holder kept in the tag.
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
import com.priverix.appski.common.model.ImageListObject;

import java.util.List;

public class NewsListViewAdapter<T extends ImageListObject> extends ArrayAdapter<T> {
	private LayoutInflater inflater;
	private int resource;

	public NewsListViewAdapter(Context context, int textViewResourceId,
			List<T> objects) {
		super(context, textViewResourceId, objects);
		this.resource = textViewResourceId;
		this.inflater = LayoutInflater.from(context);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			convertView = (LinearLayout) inflater.inflate(resource, null);
			holder = new ViewHolder();
			holder.txtName = (TextView) convertView
					.findViewById(R.id.listViewItem);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		T object = getItem(position);
		// getName must not return null, because its length is read next.
		String name = object.getName();
		// A 50-character name becomes its first 40 characters plus "..." (43 in all); a name of
		// exactly 40 characters is kept as is.
		if(name.length() > 40){
			name = name.substring(0, 40) + "...";
		}
		holder.txtName.setText(name);
		return (convertView);
	}

	private class ViewHolder {
		public TextView txtName;
	}
}
