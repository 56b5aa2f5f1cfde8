/*
 * Binds items that have a name and an image to rows with a caption, a thumbnail and a small
 * progress bar, and reuses inflated rows through a holder kept in the row's tag. Each getView call
 * picks a branch by the item's runtime type. Flower rows show a price converted into the user's
 * default currency and a button that opens CurrencyConverter. Event captions are tinted by seen
 * status, user-added Radio rows show a fixed heart, and Recipe captions follow the app language.
 * Images load through the shared ImageLoader, whose listener toggles the row's progress bar and
 * rounds the image's corners.
 */
package com.priverix.appski.common.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.priverix.appski.CurrencyConverter;
import com.priverix.appski.R;
import com.priverix.appski.common.model.Currency;
import com.priverix.appski.common.model.Event;
import com.priverix.appski.common.model.Flower;
import com.priverix.appski.common.model.ImageListObject;
import com.priverix.appski.common.model.Radio;
import com.priverix.appski.common.model.Recipe;
import com.priverix.appski.enums.AppLanguage;
import com.priverix.appski.util.AppskiUtils;
import com.priverix.appski.util.PreferenceManager;
import com.priverix.appski.util.Repository;

import java.text.DecimalFormat;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ImageListAdapter<T extends ImageListObject> extends ArrayAdapter<T> {
	private Context context = null;
	private ImageLoader imageLoader;
	/**
	 * Replaced on every getView call so that it targets the progress bar of the row being bound.
	 */
	private ImageLoadingListener animateFirstListener;
	/**
	 * Passed unchanged to every displayImage call.
	 */
	private DisplayImageOptions options;
	private LayoutInflater inflater;
	/**
	 * The layout passed as textViewResourceId is inflated whole as a row, so it must contain
	 * caption, thumbnail and progressBarSmall views.
	 */
	private int resource;

	public ImageListAdapter(Context context, int textViewResourceId,
			ImageLoader loader, List<T> objects, DisplayImageOptions option) {
		super(context, textViewResourceId, objects);
		this.resource = textViewResourceId;
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.imageLoader = loader;
		this.options = option;
	}

	@SuppressLint("UseValueOf")
	public View getView(final int position, View convertView, ViewGroup parent) {

		View imageListView;
		ViewHolder holder;
		// The item is read before inflation because its type decides which extra views the new
		// holder looks up.
		final T object = getItem(position);
		if (convertView == null) {

			// The cast requires a LinearLayout root, and attachToRoot is false because the
			// ListView attaches the returned row itself.
			imageListView = (LinearLayout) inflater.inflate(resource, parent,
					false);

			holder = new ViewHolder();
			holder.text = (TextView) imageListView.findViewById(R.id.caption);
			holder.image = (ImageView) imageListView
					.findViewById(R.id.thumbnail);

			// The Flower branch below relies on text1 and convertButton, which are looked up only
			// when a row is first built for a Flower.
			if (object instanceof Flower) {
				holder.text1 = (TextView) imageListView
						.findViewById(R.id.textView1);
				holder.convertButton = (Button) imageListView
						.findViewById(R.id.convertorButton);
			}

			holder.progressBar = (ProgressBar) imageListView
					.findViewById(R.id.progressBarSmall);
			imageListView.setTag(holder);
		} else {
			imageListView = convertView;
			holder = (ViewHolder) imageListView.getTag();
		}

		animateFirstListener = new AnimateFirstDisplayListener(
				holder.progressBar, context);

		// The Recipe branch overwrites this caption with a translated name.
		holder.text.setText(object.getName());

		if (object instanceof Flower) {
			// A recycled row may carry another gift's converted value; it is set again below.
			holder.convertButton.setTag(null);
			// With no default currency set, no conversion is done and the raw price is shown with
			// the gift's own code.
			if (!PreferenceManager.getInstance(context)
					.getDefaultSystemCurrency().equals("")) {
				Currency defaultUserCurrency = null;
				Currency giftCurrency = null;
				// The repository is initialised before its stored currency list is read.
				Repository.getInstance().init(context);
				List<Currency> currencies = Repository.getInstance()
						.getStorage().getCurrency();
				// The first currency whose state code matches wins, and no match leaves the
				// variable null.
				for (Currency currency : currencies) {
					if (currency.getStateCode().equals(
							PreferenceManager.getInstance(context)
									.getDefaultSystemCurrency())) {
						defaultUserCurrency = currency;
						break;
					}
				}
				for (Currency currency : currencies) {
					if (currency
							.getStateCode()
							.equals(((Flower) object).getCurrency())) {
						giftCurrency = currency;
						break;
					}
				}

				// The pattern always gives two decimals and drops a leading zero, so 0.5 formats
				// as ".50".
				DecimalFormat priceFormat = new DecimalFormat("##.00");
				if (defaultUserCurrency != null && giftCurrency != null) {
					float currencyRateUser = Float.parseFloat(defaultUserCurrency
							.getOriginalConvertRate());
					float currencyRateGlobal = Float.parseFloat(giftCurrency
							.getOriginalConvertRate());
					// Example: a user rate of 2.0 and a gift rate of 4.0 give 0.5, so a price of
					// 10 is shown as "5.00" plus the default code.
					float convertRate = currencyRateUser / currencyRateGlobal;
					holder.text1.setText(priceFormat.format(((Flower) object).getPrice() * convertRate) + " "
							+ PreferenceManager.getInstance(context)
									.getDefaultSystemCurrency());
					// The click listener reads this float back and forwards it to the converter
					// screen.
					holder.convertButton.setTag(((Flower) object).getPrice()
							* convertRate);
				} else {
					// Reached when either currency is missing from the stored list.
					holder.text1.setText(((Flower) object).getPrice() + " "
							+ ((Flower) object).getCurrency());
				}
			} else {
				holder.text1.setText(((Flower) object).getPrice() + " "
						+ ((Flower) object).getCurrency());
			}
			// If no conversion was stored in the tag, "convertedValue" is sent as "-1".
			holder.convertButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					context.startActivity(new Intent(context,
							CurrencyConverter.class)
							.putExtra("objectToConvert", ((Flower) object))
							.putExtra(
									"convertedValue",
									(v.getTag() != null ? v.getTag().toString()
											: "-1")));
				}
			});
			// Flowers load their listing image rather than getImageURL.
			imageLoader.displayImage(((Flower) object).getListing_image(),
					holder.image, options, animateFirstListener);

		} else if (object instanceof Event) {
			imageLoader.displayImage(object.getImageURL(), holder.image,
					options, animateFirstListener);
			// Seen ids are held as Long objects, so the id is boxed to a Long for contains to find
			// an equal element.
			if (Repository.getInstance().getStorage().getSeenEventIdList()
					.contains(new Long(((Event) object).getId()))) {
				holder.text.setTextColor(context.getResources().getColor(
						R.color.appskiorange));
			} else {
				holder.text.setTextColor(context.getResources().getColor(
						R.color.white));
			}
		} else if (object instanceof Radio) {
			// Stations with addedByUser equal to 1 get the local heart drawable and no network
			// load.
			if (((Radio) object).getAddedByUser() == 1) {
				// a recycled row may still be loading another station's image
				imageLoader.cancelDisplayTask(holder.image);
				holder.progressBar.setVisibility(View.GONE);
				holder.image.setImageResource(R.drawable.heart);
				holder.text.setTextColor(context.getResources().getColor(
						R.color.white));
			} else {
				imageLoader.displayImage(object.getImageURL(), holder.image,
						options, animateFirstListener);
			}

		} else if (object instanceof Recipe) {
			Recipe recipeToLoad = (Recipe) object;
			// When the default language equals AppLanguage.mk's string, the mk translation's name
			// is used; every other language uses en.
			if (PreferenceManager.getInstance(context).getDefaultLanguage()
					.equals(AppLanguage.mk.toString())) {
				holder.text.setText(recipeToLoad.getMk().getCooking_name());
			} else {
				holder.text.setText(recipeToLoad.getEn().getCooking_name());
			}
			imageLoader.displayImage(object.getImageURL(), holder.image,
					options, animateFirstListener);
		} else {
			imageLoader.displayImage(object.getImageURL(), holder.image,
					options, animateFirstListener);
		}
		return imageListView;
	}

	private class ViewHolder {
		public TextView text;
		public ImageView image;
		public TextView text1;
		public Button convertButton;
		public ProgressBar progressBar;
	}

	/**
	 * Each instance is bound to one row's progress bar and shows it while an image loads.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {
		private ProgressBar progressBar;
		private Context context;

		public AnimateFirstDisplayListener(ProgressBar progressBar,
				Context context) {
			this.progressBar = progressBar;
			this.context = context;
		}

		/**
		 * Static, so it is shared by every listener: each URI fades in only the first time it
		 * finishes loading in the process.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingStarted(String imageUri, View view) {
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			progressBar.setVisibility(View.GONE);
			// A null bitmap leaves the view as the loader set it.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// The bitmap is read back from the ImageView, which assumes the loader has already
				// set a BitmapDrawable on it.
				Bitmap image = ((BitmapDrawable) imageView.getDrawable())
						.getBitmap();
				// Rounds the corners of the bitmap, passing 20 and 0, and the result replaces the
				// shown image.
				Bitmap roundedImage = AppskiUtils.roundCornerImage(context,
						image, 20, 0);
				imageView.setImageBitmap(roundedImage);
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					// The fade runs for 500 ms.
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

}
