/*
 * Renders rows from a list held apart from ArrayAdapter's own storage. The superclass gets no
 * objects, getCount reports the size of the held list, and getView reads the held list directly,
 * so the item type T is not used for lookups.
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
import com.priverix.appski.common.model.SimpleAdapterObject;

import java.util.List;

public class SimpleListAdapter<T> extends
		ArrayAdapter<T> {
	private Context context = null;
	private LayoutInflater inflater;
	private List<?> listObjects;
	private int resource;

	public SimpleListAdapter(Context context, int textViewResourceId,
			List<?> listObjects) {
		// ArrayAdapter's internal list stays empty, and rows come only from listObjects.
		super(context, textViewResourceId);
		this.resource = textViewResourceId;
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.listObjects = listObjects;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View wordListView;
		ViewHolder holder;
		if (convertView == null) {
			wordListView = (LinearLayout)inflater.inflate(resource, parent,false);
			holder = new ViewHolder();
			holder.text = (TextView) wordListView
					.findViewById(R.id.textView);
			wordListView.setTag(holder);
		} else {
			wordListView = convertView;
			holder = (ViewHolder) wordListView.getTag();
		}
		// Each element must be a SimpleAdapterObject, because of this cast.
		SimpleAdapterObject object = (SimpleAdapterObject) listObjects.get(position);
		holder.text.setText(object.getName());
		return wordListView;
	}

	@Override
	public int getCount() {
		return  listObjects.size();
	}
	
	private class ViewHolder {
		public TextView text;
	}
	
	/**
	 * Every row reports id 0.
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}

}
