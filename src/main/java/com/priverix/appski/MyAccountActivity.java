/*
 * Lets the logged-in user view and edit their account details. The fields are filled from stored
 * preferences, and the profile picture loads in the background from the stored image URL. Tapping
 * the picture opens the upload screen. Update validates the fields first, then sends the stored
 * id, name, username and an optional new password to the server. On success the same values are
 * written back to preferences. The change-password checkbox shows or hides the password row and
 * decides whether a password is checked and sent.
 */
package com.priverix.appski;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TableRow;
import android.widget.Toast;

import com.priverix.appski.common.interfaces.RestClient;
import com.priverix.appski.common.model.User;
import com.priverix.appski.util.AppskiUtils;
import com.priverix.appski.util.ImageHttpReader;
import com.priverix.appski.util.PreferenceManager;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MyAccountActivity extends ActionBarActivity implements
		OnClickListener {
	private Button update;
	private EditText name, userName, email, password, oldpassword,
			confirmPassword;

	private CheckBox changePasswordCheckbox;
	private TableRow tableRow;
	private Context context;
	private ImageView profilePicture;
	ProgressBar profilePicProgressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_account);

		initVariables();

	}

	private void initVariables() {
		context = this;
		profilePicture = (ImageView) findViewById(R.id.profilePicture);
		name = (EditText) findViewById(R.id.nameInput);
		userName = (EditText) findViewById(R.id.usernameInput);
		password = (EditText) findViewById(R.id.newPasswordInput);
		email = (EditText) findViewById(R.id.emailInput);
		oldpassword = (EditText) findViewById(R.id.oldPasswordInput);
		confirmPassword = (EditText) findViewById(R.id.confirmPasswordInput);
		update = (Button) findViewById(R.id.updateMyAccountBtn);
		changePasswordCheckbox = (CheckBox) findViewById(R.id.setNewPasswordCheckbox);
		tableRow = (TableRow) findViewById(R.id.changePasswordRow);
		profilePicProgressBar = (ProgressBar) findViewById(R.id.profilePicProgressBar);

		update.setOnClickListener(this);
		profilePicture.setOnClickListener(this);

		changePasswordCheckbox
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// INVISIBLE hides the password row but keeps its space in the layout.
						tableRow.setVisibility(isChecked ? View.VISIBLE
								: View.INVISIBLE);
					}
				});

		// The image is fetched only when a non-empty URL is stored. The spinner is shown first and
		// handed to the task with the image view.
		if (PreferenceManager.getInstance(context).getLoggedUserImageUrl() != null
				&& !PreferenceManager.getInstance(context)
						.getLoggedUserImageUrl().equals("")) {
			profilePicProgressBar.setVisibility(View.VISIBLE);
			startGrabbingImageFromUrl(PreferenceManager.getInstance(context)
					.getLoggedUserImageUrl(), profilePicture,
					profilePicProgressBar);
		}

		name.setText(PreferenceManager.getInstance(context).getLoggedUserName());
		email.setText(PreferenceManager.getInstance(context)
				.getLoggedUserEmail());
		userName.setText(PreferenceManager.getInstance(context)
				.getLoggedUserUserName());
		profilePicture.setRotation(-90);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.profilePicture:
			startActivity(new Intent(context, UploadProfilePicture.class));
			break;

		case R.id.updateMyAccountBtn:
			update();
			break;

		}

	}

	/**
	 * Nothing is sent unless validateFields passes. Email is filled on screen but is not part of
	 * the request.
	 */
	private void update() {
		if (validateFields()) {
			// A password is sent and kept only when the user sets a new one
			final String newPassword = changePasswordCheckbox.isChecked()
					&& !password.getText().toString().trim().equals("") ? password.getText().toString() : null;

			RestAdapter restAdapter = new RestAdapter.Builder()
					.setServer("https://api.example/api/v1").build();
			RestClient restClient = restAdapter.create(RestClient.class);

			restClient.updateUser(PreferenceManager.getInstance(context)
					.getLoggedUserId(), name.getText().toString(), userName
					.getText().toString(), newPassword,
					new Callback<User>() {

						@Override
						public void failure(RetrofitError retrofitError) {
							Log.d("GET ", "timeout or faild !");
							Toast.makeText(context, "Error updating user. Please try again", Toast.LENGTH_SHORT).show();
							AppskiUtils.handleErrorResponse(context,
									retrofitError, "updateUser");
						}

						@Override
						public void success(User result, Response response) {
							Toast.makeText(
									context,
									getString(R.string.yourAccountInformationsAreSuccessfullyUpdated),
									Toast.LENGTH_SHORT).show();
							
							// Stores the text fields as they read when the response arrives, not
							// when the request was sent.
							PreferenceManager
									.getInstance(context)
									.setLoggedUserName(name.getText().toString());
		
						PreferenceManager
										.getInstance(context)
										.setLoggedUserUserName(
												userName.getText().toString());
						
						// This stored password is what validateFields checks the old password
						// against on the next change.
						if (newPassword != null) {
							PreferenceManager
									.getInstance(context)
									.setLoggedUserPassword(newPassword);
						}
		
	
						}
					});
		}
	}

	/**
	 * Runs ImageHttpReader as an AsyncTask on the given URL, giving it the view to fill and the
	 * progress bar to manage.
	 */
	private void startGrabbingImageFromUrl(String url, ImageView thumbnail,
			ProgressBar progressBar) {
		@SuppressWarnings("unchecked")
		AsyncTask<String, Void, Bitmap> imageTask = new ImageHttpReader(
				thumbnail, progressBar);
		imageTask.execute(url);
	}

	/**
	 * Name and username must be non-blank. With the checkbox ticked, the password checks run only
	 * if any of the three password fields has text. The old password must then equal the stored
	 * one, and the new and confirm fields must be filled and match. The first failure shows a
	 * toast and returns false. If the box is ticked but all three fields are blank, the result is
	 * true and update sends a null password.
	 */
	private boolean validateFields() {
		boolean result = false;

		if (name.getText().toString().trim().equals("")) {
			Toast.makeText(context, getString(R.string.nameIsRequired),
					Toast.LENGTH_SHORT).show();
		} else if (userName.getText().toString().trim().equals("")) {
			Toast.makeText(context, getString(R.string.usernameIsRequired),
					Toast.LENGTH_SHORT).show();
		} else {
			result = true;

			if (changePasswordCheckbox.isChecked()) {

				if (!password.getText().toString().trim().equals("")
						|| !confirmPassword.getText().toString().trim()
								.equals("")
						|| !oldpassword.getText().toString().trim().equals("")) {
					// The old password is trimmed before it is compared with the stored value.
					if (!oldpassword
							.getText()
							.toString()
							.trim()
							.equals(PreferenceManager
									.getInstance(context)
									.getLoggedUserPassword())) {

						Toast.makeText(context,
								getString(R.string.oldPasswordDoesntMatch),
								Toast.LENGTH_SHORT).show();
						return false;
					}
					if (password.getText().toString().trim().equals("")) {
						Toast.makeText(context,
								getString(R.string.passwordIsRequired),
								Toast.LENGTH_SHORT).show();
						return false;
					} else if (confirmPassword.getText().toString().trim()
							.equals("")) {
						Toast.makeText(context,
								getString(R.string.confirmPassword),
								Toast.LENGTH_SHORT).show();
						return false;
					} else if (!confirmPassword.getText().toString().trim()
							.equals(password.getText().toString())) {
						Toast.makeText(context,
								getString(R.string.passwordDoesntMatch),
								Toast.LENGTH_SHORT).show();
						return false;

					}
				}

			}
		}

		return result;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		return true;
	}

	/**
	 * Home closes the screen, and every item, home included, is also passed to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case android.R.id.home:
			this.finish();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

}
