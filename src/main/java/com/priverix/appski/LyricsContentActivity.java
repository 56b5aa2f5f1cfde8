/*
 * Fills the screen once from the intent's extras. The title extra serves as both the window title
 * and the heading. The video button hands the link extra to the system as a view request.
 */
package com.priverix.appski;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * Shows one song's title and words (extras title, lyrics) and opens its video (extra link).
 */
public class LyricsContentActivity extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lyrics_content);
		String title = getIntent().getStringExtra("title");
		// The link is final because the click listener reads it after onCreate has returned.
		final String link = getIntent().getStringExtra("link");
		setTitle(title);
		((TextView) findViewById(R.id.lyricsTitle)).setText(title);
		((TextView) findViewById(R.id.lyricsText)).setText(getIntent().getStringExtra("lyrics"));
		Button videoButton = (Button) findViewById(R.id.lyricsVideoButton);
		videoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The video opens in whichever app handles the parsed URI, for example a browser
				// for a web address.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
			}
		});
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
