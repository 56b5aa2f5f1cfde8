/*
 * Lets the user pick the joke language. Each of the two buttons starts JokesRssList with a
 * "selectedLanguage" extra of "mk" or "en". That screen uses the value for its server request and
 * its page titles.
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

public class JokeLanguage extends ActionBarActivity {
	public  static   String SELECTED_LANGUAGE="selected_language";
	private Context context;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.joke);
		setContentView(R.layout.activity_joke_language);
		Button mkButton= (Button)findViewById(R.id.mk_button_joke);
		Button EnButton= (Button)findViewById(R.id.en_button_joke);
	    // Stored so the click listeners, where "this" is the listener, can build intents from the
	    // activity.
	    context=this;
		mkButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i=new Intent(context,JokesRssList.class);
				// The key must match what JokesRssList and its fragments read with
				// getStringExtra("selectedLanguage").
				i.putExtra("selectedLanguage","mk");
				startActivity(i);
				
			}
		});
		EnButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i=new Intent(context,JokesRssList.class);
				i.putExtra("selectedLanguage","en");
				startActivity(i);
			}
		});
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_language, menu);
		ActionBar actionBar = getSupportActionBar();

		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Up closes the picker. The call still falls through to super so the base class can handle
		// the item too.
		case android.R.id.home:

			finish();
			break;
		}

		return super.onOptionsItemSelected(item);
	}
}
