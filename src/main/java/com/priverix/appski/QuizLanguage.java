/*
 * Lets the user choose the quiz language: each of two buttons starts Quiz with SELECTED_LANGUAGE
 * set to "mk" or "en", and the up button closes the screen.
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

public class QuizLanguage extends ActionBarActivity {

	/**
	 * Extra key under which the buttons below pass the language code to Quiz.
	 */
	public static String SELECTED_LANGUAGE = "selected_language";
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.title_activity_quiz_en);
		setContentView(R.layout.activity_language);
		Button mkButton = (Button) findViewById(R.id.mk_button);
		Button enButton = (Button) findViewById(R.id.en_button);
		// Set before the listeners are attached, and the click handlers use it to build each
		// intent.
		context = this;
		mkButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, Quiz.class);
				intent.putExtra(SELECTED_LANGUAGE, "mk");
				startActivity(intent);
			}
		});
		enButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, Quiz.class);
				intent.putExtra(SELECTED_LANGUAGE, "en");
				startActivity(intent);
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_language, menu);
		// Turns the home icon into the up button that onOptionsItemSelected handles.
		ActionBar bar = getSupportActionBar();
		bar.setDisplayHomeAsUpEnabled(true);
		bar.setHomeButtonEnabled(true);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		// Closing returns to whichever screen opened this one; other items go on to the
		// superclass.
		case android.R.id.home:
			finish();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
}
