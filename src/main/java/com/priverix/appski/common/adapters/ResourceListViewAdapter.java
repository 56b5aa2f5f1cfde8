/*
 * Shows weather rows: the caption joins the item's name with the current temperature from its
 * first forecast, and the thumbnail is a drawable resource found by name at runtime. The progress
 * bar is hidden at once because the image is local and set in the same call.
 */
package com.priverix.appski.common.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.priverix.appski.R;
import com.priverix.appski.common.model.CityWeather;
import com.priverix.appski.common.model.DrawableListObject;

import java.util.List;

public class ResourceListViewAdapter<T extends DrawableListObject> extends
		ArrayAdapter<T> {
	private Context context;
	private LayoutInflater inflater;
	private int resource;

	public ResourceListViewAdapter(Context context, int textViewResourceId,
			List<T> objects) {
		super(context, textViewResourceId, objects);
		this.resource = textViewResourceId;
		this.inflater = LayoutInflater.from(context);
		this.context = context;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			convertView = (LinearLayout) inflater.inflate(resource, null);
			holder = new ViewHolder();
			holder.txtName = (TextView) convertView.findViewById(R.id.caption);
			holder.thumbnail = (ImageView) convertView
					.findViewById(R.id.thumbnail);
			holder.progressBar = (ProgressBar) convertView
					.findViewById(R.id.progressBarSmall);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Each item must be a CityWeather with at least one forecast, because the caption below
		// casts it and reads index 0.
		T object = getItem(position);

		holder.txtName
				.setText(object.getName()
						+ "   "
						+ ((CityWeather) object).getForecast().get(0)
								.getCurrentTemp() + "° C");
		// Example: a resource value of "rain" looks up "drawable/rain_big"; getIdentifier returns
		// 0 when no such drawable exists.
		String mDrawableName = "drawable/" + object.getResource() + "_big";
		int resID = context.getResources().getIdentifier(mDrawableName, null,
				context.getPackageName());
		holder.thumbnail.setImageDrawable(context.getResources().getDrawable(resID));
		// The image is already set, so the loading indicator is hidden and the thumbnail made
		// visible.
		holder.progressBar.setVisibility(View.GONE);
		holder.thumbnail.setVisibility(View.VISIBLE);
		return (convertView);
	}

	private class ViewHolder {
		public TextView txtName;
		public ImageView thumbnail;
		public ProgressBar progressBar;
	}
}
