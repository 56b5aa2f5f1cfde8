/*
 * Lists recipes fetched asynchronously from a CMS and opens CookingDetails for the tapped one. Row
 * images are loaded through Universal Image Loader using the display options built in onCreate.
 * The menu switches the stored app language between mk and en, updates the title and rebuilds the
 * list adapter over the recipes already loaded. It can also open InfoActivity with the
 * "cooking_details" key.
 */
package com.priverix.appski;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.priverix.appski.common.adapters.ImageListAdapter;
import com.priverix.appski.common.interfaces.RestClient;
import com.priverix.appski.common.model.Recipe;
import com.priverix.appski.enums.AppLanguage;
import com.priverix.appski.util.AppskiUtils;
import com.priverix.appski.util.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

@SuppressWarnings("deprecation")
public class Cooking extends ActionBarActivity {

	private ImageListAdapter<Recipe> arrayAdapter;
	private ListView lv;
	public Cooking context;
	DisplayImageOptions options;
	/**
	 * The shared ImageLoader instance; it is initialised in onCreate before any adapter is given
	 * it.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Starts empty, so switching language before the reply arrives builds an adapter over an empty
	 * list.
	 */
	private List<Recipe> recipes = new ArrayList<Recipe>();

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; it enables the title-bar spinner toggled during the
		// fetch.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.activity_cooking);
		setProgressBarIndeterminateVisibility(true);
		context = this;
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		lv = (ListView) findViewById(R.id.listCooking);

		// Missing or failed image URIs show placeholder drawables. resetViewBeforeLoading clears
		// recycled rows before the new image arrives, and images are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error).resetViewBeforeLoading()
				.cacheInMemory().cacheOnDisc().build();

		// The layout's default title stays unless the saved language is mk.
		if (PreferenceManager.getInstance(context).getDefaultLanguage()
				.equals(AppLanguage.mk.toString())) {
			setTitle(R.string.title_activity_cooking_mk);
		}

		RestAdapter restAdapter = new RestAdapter.Builder()
				.setServer("http://cms.company.example").build();
		RestClient restClient = restAdapter.create(RestClient.class);
		
		restClient.getRecipes(new Callback<List<Recipe>> (){

			@Override
			public void failure(RetrofitError retrofitError) {
				setProgressBarIndeterminateVisibility(false);
				// Stops the spinner and leaves error reporting to AppskiUtils, passing the request
				// name "getRecipes".
				AppskiUtils.handleErrorResponse(context, retrofitError, "getRecipes");
			}

			@Override
			public void success(final List<Recipe> receivedRecipes, Response response) {
				// Kept in the field so the language menu items can rebuild the adapter from it
				// later.
				recipes = receivedRecipes;
				arrayAdapter = new ImageListAdapter<Recipe>(context,
						R.layout.image_list_view, imageLoader, recipes, options);
				lv.setAdapter(arrayAdapter);
				setProgressBarIndeterminateVisibility(false);

				// Set only after data arrives; positions index receivedRecipes, the same list the
				// adapter was built from.
				lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Get the row object at a given index
						Recipe cookingItem = receivedRecipes.get(position);
	
						// Create the intent for the details screen
						Intent intent = new Intent(context,
								CookingDetails.class);
	
						// Pass the selected recipe
						intent.putExtra("cookingDetails", cookingItem);
	
						// Go to the new Activity
						startActivity(intent);
					}
				});			
			}		
		});
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_cooking, menu);
		// Show the Up button in the action bar.
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// app icon in action bar clicked; go home
			this.finish();
			break;
		case R.id.mkLang:
			// Saves mk as the language, then builds a new adapter over the same recipes;
			// notifyDataSetChanged asks the list to redraw.
			setTitle(R.string.title_activity_cooking_mk);
			PreferenceManager.getInstance(context).setDefaultLanguage(
					AppLanguage.mk.toString());
			arrayAdapter = new ImageListAdapter<Recipe>(context,
					R.layout.image_list_view, imageLoader, recipes, options);
			lv.setAdapter(arrayAdapter);
			arrayAdapter.notifyDataSetChanged();
			break;
		case R.id.enLang:
			// Mirrors the mk branch with the English title and the en language value.
			setTitle(R.string.title_activity_cooking_en);
			PreferenceManager.getInstance(context).setDefaultLanguage(
					AppLanguage.en.toString());
			arrayAdapter = new ImageListAdapter<Recipe>(context,
					R.layout.image_list_view, imageLoader, recipes, options);
			lv.setAdapter(arrayAdapter);
			arrayAdapter.notifyDataSetChanged();
			break;
		// InfoActivity receives "cooking_details" under the key "info_details".
		case R.id.addRecipe:
			Intent intent = new Intent(this, InfoActivity.class);
			intent.putExtra("info_details", "cooking_details");
			startActivity(intent);
			break;
		}

		// Every item, handled or not, is passed on to super, and its result is returned.
		return super.onOptionsItemSelected(item);
	}

}
