/*
 * Shows each item's toString() in a single text row, reusing rows through a holder kept in the
 * tag. BusinessByTypeAndStateExtended items with premium equal to 1 are tinted orange, and other
 * items of that type are tinted white.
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
import com.priverix.appski.common.model.BusinessByTypeAndStateExtended;

import java.util.List;

public class ListViewAdapter<T> extends ArrayAdapter<T> {
	private Context context = null;
	private LayoutInflater inflater;
	private int resource;

	public ListViewAdapter(Context context, int textViewResourceId,
			List<T> objects) {
		super(context, textViewResourceId, objects);
		this.resource = textViewResourceId;
		this.inflater = LayoutInflater.from(context);
		this.context = context;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated without a parent, so the root's layout_ attributes are not applied; the
			// root must be a LinearLayout.
			convertView = (LinearLayout) inflater.inflate(resource, null);
			holder = new ViewHolder();
			holder.txtName = (TextView) convertView
					.findViewById(R.id.listViewItem);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		T object = getItem(position);
		// Colour is set only for this type, so other items keep the colour the recycled row last
		// had.
		if (object instanceof BusinessByTypeAndStateExtended) {
			if (((BusinessByTypeAndStateExtended) object).getPremium() == 1) {
				holder.txtName.setTextColor(context.getResources().getColor(
						R.color.appskiorange));
			} else {
				holder.txtName.setTextColor(context.getResources().getColor(
						R.color.white));
			}
		}

		// The label comes from the item's own toString.
		holder.txtName.setText(object.toString());
		return (convertView);
	}

	private class ViewHolder {
		public TextView txtName;
	}
}
