/*
 * Displays a recipe passed as the serializable "cookingDetails" extra. It uses the mk content when
 * the saved default language equals AppLanguage.mk and the en content for any other value, then
 * loads the recipe image from its URL. The action bar's home button closes the screen.
 */
package com.priverix.appski;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.priverix.appski.common.model.Recipe;
import com.priverix.appski.enums.AppLanguage;
import com.priverix.appski.util.PreferenceManager;

/**
 * Shows one recipe in the default language, mk or en.
 */
public class CookingDetails extends ActionBarActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cooking_details);

		// The extra is required, because getSerializableExtra returns null when it is missing and
		// the next call on recipe would then fail.
		Recipe recipe = (Recipe) getIntent().getSerializableExtra("cookingDetails");
		Recipe.Content content;
		if (PreferenceManager.getInstance(this).getDefaultLanguage()
				.equals(AppLanguage.mk.toString())) {
			content = recipe.getMk();
		} else {
			// Any language other than mk, including an unknown value, falls back to English.
			content = recipe.getEn();
		}

		setTitle(content.getCooking_name());
		((TextView) findViewById(R.id.cookingName)).setText(content.getCooking_name());
		((TextView) findViewById(R.id.cookingIngredients)).setText(content.getIngredients());
		((TextView) findViewById(R.id.cookingPreparation)).setText(content.getPreparation());

		ImageLoader imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		// No display options are passed, so the loader's defaults decide the caching for this
		// image.
		imageLoader.displayImage(recipe.getImageURL(), (ImageView) findViewById(R.id.cookingImage));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		// Nothing is inflated, so the menu only serves to switch on the home button.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			this.finish();
			break;
		}

		return super.onOptionsItemSelected(item);
	}
}
