/*
 * Base action-bar activity that shows the up button and a delete-from-favorites menu item driven
 * by the launching Intent. The type_community extra picks the favorites kind, either type_business
 * or type_community. The companyId extra, default 1, picks the entry. Both menu callbacks check
 * the APPSKI_FAV shared preferences through AddFavorites. The layout must contain an
 * addToFavorites view, which is shown again once the entry is removed.
 */
package com.priverix.appski.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.priverix.appski.R;

public class BaseActivity extends ActionBarActivity  {
	/**
	 * Passed unchanged to AddFavorites.deleteFromFavorites. It stays null until a subclass assigns
	 * it.
	 */
	protected Object addedToFav = null;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.appski_manu, menu);
		ActionBar mActionBar = getSupportActionBar();
		mActionBar.setDisplayHomeAsUpEnabled(true);
		mActionBar.setHomeButtonEnabled(true);
		return true;
	}

	/**
	 * Runs before the menu is shown. The delete item is visible only while the current entry is
	 * saved in favorites. A type other than the two known ones leaves the item as inflated.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		SharedPreferences sp = getSharedPreferences("APPSKI_FAV", Context.MODE_PRIVATE);
		String type = getIntent().getStringExtra("type_community");
		
		if(type.equals("type_business")) {
			boolean exist = AddFavorites.checkIfExistInFavorites(sp, "type_business", String.valueOf(getIntent().getIntExtra("companyId", 1)));
			MenuItem deleteFrom = menu.findItem(R.id.deleteFromFavorites);
			
			if(deleteFrom != null) {
				if(exist) {
					deleteFrom.setVisible(true);
				} else {
					deleteFrom.setVisible(false);
				}
			}
		} else if (type.equals("type_community")) {
			boolean exist = AddFavorites.checkIfExistInFavorites(sp, "type_community", String.valueOf(getIntent().getIntExtra("companyId", 1)));
			MenuItem deleteFrom = menu.findItem(R.id.deleteFromFavorites);
			if(exist) {
				if(!deleteFrom.equals(null)) {
					deleteFrom.setVisible(true);
				}
			} else {
				if(deleteFrom != null) {
					deleteFrom.setVisible(false);
				}
			}
		}
			

		return true;
	}

	/**
	 * Delete removes the entry only if it is present. Then it always shows the add button and
	 * hides itself. Any type other than type_business is treated as type_community here.
	 */
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		SharedPreferences sp = getSharedPreferences("APPSKI_FAV", Context.MODE_PRIVATE);
		String type = getIntent().getStringExtra("type_community");
		if (item.getItemId() == R.id.deleteFromFavorites) {
			
			ImageView addToFavorites = (ImageView) findViewById(R.id.addToFavorites);
			if(type.equals("type_business")) {
				boolean exist = AddFavorites.checkIfExistInFavorites(sp, "type_business", String.valueOf(getIntent().getIntExtra("companyId", 1)));
				if(exist)
					AddFavorites.deleteFromFavorites(sp, "type_business", String.valueOf(getIntent().getIntExtra("companyId", 1)), addedToFav);
				addToFavorites.setVisibility(View.VISIBLE);
				item.setVisible(false);
			} else {
				boolean exist = AddFavorites.checkIfExistInFavorites(sp, "type_community", String.valueOf(getIntent().getIntExtra("companyId", 1)));
				if(exist)
					AddFavorites.deleteFromFavorites(sp, "type_community", String.valueOf(getIntent().getIntExtra("companyId", 1)), addedToFav);
				addToFavorites.setVisibility(View.VISIBLE);
				item.setVisible(false);
			}
		}
		// Home finishes the activity, and the event is still passed on to the superclass
		// afterwards.
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		
		return super.onOptionsItemSelected(item);
	}
}
