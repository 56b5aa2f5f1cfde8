/*
 * Lets the user type a stream URL and either save it under a name or play it straight away. Add to
 * list opens a dialog asking for a name. Its save button requires both fields to be non-empty,
 * gives the radio a random id and the added-by-user flag, stores it through AddRadioUtil.addRadio
 * in a private preferences file, and then closes both the dialog and this screen. Play it sends a
 * Radio that holds only the link to PlayRadio, and the action bar's Up button finishes the
 * activity.
 */
package com.priverix.appski;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.priverix.appski.common.model.Radio;
import com.priverix.appski.util.AddRadioUtil;

import java.util.Random;

public class AddRadio extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_radio);
		
		setTitle(R.string.addRadioStation);

		// Final because both click listeners read it after onCreate returns, and each click reads
		// the text as it is at that moment.
		final TextView radioUrl = (TextView) findViewById(R.id.radioUrlInput);
		Button addToList = (Button) findViewById(R.id.addToListBtn);
		Button playIt = (Button) findViewById(R.id.playItBtn);

		addToList.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// construct new radio object from given details
				final Radio newRadio = new Radio();
				newRadio.setLink(radioUrl.getText().toString());
				final SharedPreferences sp = getSharedPreferences("APPSKI_ADDED_RADIO", MODE_PRIVATE);
				
				final Dialog dialog = new Dialog(AddRadio.this);
				
				dialog.setContentView(R.layout.addradiodialog);
				dialog.setTitle(R.string.radioName);
				
				final TextView radioName = (TextView) dialog.findViewById(R.id.radioNameInput);
				Button save = (Button) dialog.findViewById(R.id.saveRadio);
				Button cancel = (Button) dialog.findViewById(R.id.cancelSaveRadio);
				
				save.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The link was copied into newRadio when the dialog opened; this check
						// reads the URL field again, so an emptied field still blocks saving.
						if (radioUrl.getText() != null && !radioUrl.getText().toString().equals("")) {
							
							if (radioName.getText() != null && !radioName.getText().toString().equals("")) {
								
								final Random generator = new Random();
								// nextInt(10000) yields an id from 0 to 9999 inclusive.
								newRadio.setId(generator.nextInt(10000));
								newRadio.setName(radioName.getText().toString());
								newRadio.setAddedByUser(1);
								
								AddRadioUtil.addRadio(sp, newRadio);
								// The dialog is dismissed before finish() so it does not outlive
								// the activity that owns it.
								dialog.dismiss();
								finish();
								
							} else {
								Toast.makeText(AddRadio.this, R.string.pleaseAddRadioName, Toast.LENGTH_SHORT).show();
							}
							
						} else {
							Toast.makeText(AddRadio.this, R.string.pleaseAddRadioUrl, Toast.LENGTH_SHORT).show();
						}
											
					}
				});
				
				cancel.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();						
					}
				});
				
				dialog.show();
			}
		});

		playIt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// construct new radio object from given details
				Radio newRadio = new Radio();
				// Only the link is set, since playing needs no name or id; the Radio reaches
				// PlayRadio as the radioDetails extra.
				newRadio.setLink(radioUrl.getText().toString());

				Intent intent = new Intent(AddRadio.this, PlayRadio.class);
				intent.putExtra("radioDetails", newRadio);
				startActivity(intent);
			}
		});
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// No menu is inflated; this only turns on the Up arrow, whose android.R.id.home click
		// onOptionsItemSelected turns into finish().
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
