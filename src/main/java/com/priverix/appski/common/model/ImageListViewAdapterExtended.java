/*
 * Binds items with a name, image URL and premium flag into list rows, loading images with
 * Universal Image Loader. getView reuses rows through a ViewHolder kept in the view tag, colors
 * the caption by premium and starts an image load with a per-row listener. When a load completes,
 * the listener hides the row's progress bar, replaces the image with a corner-rounded copy and
 * fades it in the first time that URI is shown.
 */
package com.priverix.appski.common.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.priverix.appski.R;
import com.priverix.appski.util.AppskiUtils;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ImageListViewAdapterExtended<T extends ImageListObjectExtended> extends ArrayAdapter<T> {

	Context context;
	private LayoutInflater inflater;
	private int resource;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener;
	
	T object;

	public ImageListViewAdapterExtended(Context context, int textViewResourceId, ImageLoader imageLoader, List<T> objects, DisplayImageOptions option) {
		super(context, textViewResourceId, objects);
		this.resource = textViewResourceId;
		inflater = LayoutInflater.from(context);
		this.imageLoader = imageLoader;
		this.options = option;
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;

		ViewHolder holder;
		T object = (T) getItem(position);

		// New rows are inflated without attaching to parent, which the ListView does itself; the
		// layout root is cast to LinearLayout and must hold caption, thumbnail and
		// progressBarSmall.
		if (convertView == null) {
			view = (LinearLayout) inflater.inflate(resource, parent, false);
			holder = new ViewHolder();
			holder.text = (TextView) view.findViewById(R.id.caption);
			holder.image = (ImageView) view.findViewById(R.id.thumbnail);
			holder.progressBar = (ProgressBar) view.findViewById(R.id.progressBarSmall);
			view.setTag(holder);
		} else {
			// Recycled rows reuse the holder from the tag, skipping findViewById.
			holder = (ViewHolder) view.getTag();
		}
		
		// A new listener per bind captures this row's progress bar and item, so completion rounds
		// using that item's premium value.
		animateFirstListener = new AnimateFirstDisplayListener(holder.progressBar, context, object);
		holder.text.setText(object.getName());
		// Premium 0 gives a white caption and any other value, e.g. 1, orange; a null premium
		// throws here.
		if (object.getPremium().equals(0)) {
			holder.text.setTextColor(context.getResources().getColor(R.color.white));
		} else {
			holder.text.setTextColor(context.getResources().getColor(R.color.appskiorange));
		}
		this.imageLoader.displayImage(object.getImageURL(), holder.image, options, animateFirstListener);

		return view;
	}

	private class ViewHolder  {
		public TextView text;
		public ImageView image;
		public ProgressBar progressBar;
	}

	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * This list is static and shared by every adapter instance, so fading happens only the
		 * first time a URI loads in the process; rounding happens on every load.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
		
		private ProgressBar progressBar;
		private Context context;
		private Object object;

		public AnimateFirstDisplayListener(ProgressBar progressBar, Context context, Object object) {
			this.progressBar = progressBar;
			this.object = object;
			this.context = context;
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// Hidden on every completion, before the null check, so a null bitmap still ends the
			// spinner.
			progressBar.setVisibility(View.GONE);

			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// Reads the bitmap back from the view's drawable, which must be a BitmapDrawable
				// or the cast throws.
				Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
				// Corner radius 20 and the item's premium value go to the rounding helper on every
				// load.
				imageView.setImageBitmap(AppskiUtils.roundCornerImage(context, bitmap, 20, ((ImageListObjectExtended) object).getPremium()));
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}

	}
}
