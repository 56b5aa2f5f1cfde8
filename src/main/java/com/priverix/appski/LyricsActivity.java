/*
 * Each tap starts a new LyricsSelectActivity that differs only in its CATEGORY extra. The up arrow
 * closes this screen.
 */
package com.priverix.appski;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

/**
 * Language picker for the songs: opens LyricsSelectActivity with "mk" or "en" under CATEGORY.
 */
public class LyricsActivity extends ActionBarActivity {
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.lyrics);
		setContentView(R.layout.activity_lyrics);
		Button mkButton = (Button) findViewById(R.id.mk_button_lyrics);
		Button enButton = (Button) findViewById(R.id.en_button_lyrics);
		// The context is set before any click can fire, because the listeners read it only when a
		// button is tapped.
		context = this;
		mkButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, LyricsSelectActivity.class);
				intent.putExtra("CATEGORY", "mk");
				startActivity(intent);
			}
		});
		enButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, LyricsSelectActivity.class);
				intent.putExtra("CATEGORY", "en");
				startActivity(intent);
			}
		});
	}

	/**
	 * No menu is inflated. Returning true still shows the action bar, and the up arrow turned on
	 * here reaches onOptionsItemSelected as android.R.id.home.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
