/*
 * Prefills the e-mail field with the logged-in user's address, validates it on Send, then runs
 * SendTask in the background. Its result decides between closing the screen and letting the user
 * try again.
 */
package com.priverix.appski;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.priverix.appski.util.AppskiUtils;
import com.priverix.appski.util.PreferenceManager;

/**
 * A form that mails the user's feedback to the app's mailbox, off the UI thread, and says whether
 * it went.
 */
public class SendUsFeedback extends Activity {

	private static final String FEEDBACK_MAILBOX = "sender@mail.example";

	private SendUsFeedback context;
	private EditText email;
	private EditText message;
	private Button send;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_us_feedback);
		context = this;

		email = (EditText) findViewById(R.id.feedbackEmail);
		message = (EditText) findViewById(R.id.feedbackMessage);
		send = (Button) findViewById(R.id.sendFeedbackButton);

		email.setText(PreferenceManager.getInstance(context).getLoggedUserEmail());

		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!AppskiUtils.isValidEmail(email.getText().toString().trim())) {
					Toast.makeText(context, getString(R.string.emailIsNotValid), Toast.LENGTH_SHORT).show();
				} else {
					send.setEnabled(false);
					new SendTask().execute(email.getText().toString().trim(), message.getText().toString());
				}
			}
		});
	}

	private class SendTask extends AsyncTask<String, Void, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				// params[0] is the trimmed sender address and params[1] the message, in the order
				// execute passes them; any exception counts as not sent.
				AppskiUtils.sendFeedbackEmail(context, params[0], FEEDBACK_MAILBOX, "Feedback", params[1]);
				return true;
			} catch (Exception e) {
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean sent) {
			// Send is enabled again in both cases, so a failed send can be retried from the same
			// form.
			send.setEnabled(true);
			if (sent) {
				Toast.makeText(context, getString(R.string.feedbackIsSent), Toast.LENGTH_LONG).show();
				finish();
			} else {
				Toast.makeText(context, getString(R.string.feedbackIsNotSent), Toast.LENGTH_LONG).show();
			}
		}
	}
}
