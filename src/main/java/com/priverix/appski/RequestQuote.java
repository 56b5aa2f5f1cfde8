/*
 * When Send is tapped, builds one message from the form and mails it to each address in the
 * businessEmail extra on a background task, then closes the screen. Send stays disabled and the
 * spinner shows while the task runs. The screen finishes after the loop whatever each send's
 * outcome.
 */
package com.priverix.appski;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.priverix.appski.util.AppskiUtils;

import java.util.ArrayList;

/**
 * A quote request form; the request is mailed to every business listed on the screen before
 * (extra businessEmail).
 */
public class RequestQuote extends ActionBarActivity {
	private EditText nameEditText, emailEditText, phoneEditText, messageEditText;
	private Button sendButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.activity_request_quote);

		nameEditText = (EditText) findViewById(R.id.quoteName);
		emailEditText = (EditText) findViewById(R.id.quoteEmail);
		phoneEditText = (EditText) findViewById(R.id.quotePhone);
		messageEditText = (EditText) findViewById(R.id.quoteMessage);
		sendButton = (Button) findViewById(R.id.sendQuote);

		final ArrayList<String> businessEmails = getIntent().getStringArrayListExtra("businessEmail");

		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String from = emailEditText.getText().toString();
				final String subject = getString(R.string.requestQuoteSubject);
				final String message = messageEditText.getText().toString() + "\n\n"
						+ nameEditText.getText().toString() + "\n"
						+ phoneEditText.getText().toString() + "\n"
						+ from;

				// Disabling Send stops a second tap from starting another round of mails; the
				// screen closes afterwards, so it is never enabled again.
				sendButton.setEnabled(false);
				setProgressBarIndeterminateVisibility(true);
				// Mail goes over the network, so it is sent off the UI thread.
				new AsyncTask<Void, Void, Void>() {
					@Override
					protected Void doInBackground(Void... params) {
						// sendEmail shows a Toast when a mail fails, which needs a Looper on this
						// thread.
						if (Looper.myLooper() == null) {
							// AsyncTask reuses its worker threads, so the thread may already have
							// a Looper, and preparing one twice throws.
							Looper.prepare();
						}
						// Each address gets its own mail with the same sender, subject and text;
						// an empty list sends nothing and the screen still closes.
						for (String to : businessEmails) {
							AppskiUtils.sendEmail(RequestQuote.this, from, to, subject, message);
						}
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						setProgressBarIndeterminateVisibility(false);
						finish();
					}
				}.execute();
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
