/*
 * Builds the whole screen once in onCreate from the launching intent's extras and keeps no state
 * of its own. Nothing is fetched or stored, and the action bar's up arrow, turned on when the
 * options menu is created, just closes the screen.
 */
package com.priverix.appski;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

/**
 * Shows one joke: extras jokeTitle, jokeContent and its source link jokeUrl; selectedLanguage
 * ("mk" or "en") picks the screen title.
 */
public class JokeContent extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_joke_content);
		// Any value other than exactly "mk", including a missing extra (null), gets the English
		// title; with the constant on the left, a null extra gives false and does not throw.
		if ("mk".equals(getIntent().getStringExtra("selectedLanguage"))) {
			setTitle(R.string.jokesMk);
		} else {
			setTitle(R.string.joke);
		}
		((TextView) findViewById(R.id.jokeTitle)).setText(getIntent().getStringExtra("jokeTitle"));
		((TextView) findViewById(R.id.jokeText)).setText(getIntent().getStringExtra("jokeContent"));
		((TextView) findViewById(R.id.jokeSource)).setText(getIntent().getStringExtra("jokeUrl"));
	}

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
