/*
 * Both buttons run the same input check, then call the server through a Retrofit client built for
 * that call. On success, storeUser writes the user to the preferences and proceed decides where to
 * go next. The typed values are copied into final locals before the request, so the callbacks
 * store what was typed when the button was pressed, not what the fields hold later.
 */
package com.priverix.appski;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.priverix.appski.common.interfaces.RestClient;
import com.priverix.appski.common.model.User;
import com.priverix.appski.enums.LoginType;
import com.priverix.appski.util.AppskiUtils;
import com.priverix.appski.util.PreferenceManager;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Signs in with the app's own account (e-mail and password), or registers a new one with a name
 * and username too. The signed-in user is stored in the preferences, then the screen goes on as
 * SponsoredBy.proceed does for the actionFrom it was given.
 */
public class LoginWithAppskiActivity extends Activity {

	private LoginWithAppskiActivity context;
	private EditText email;
	private EditText password;
	private EditText name;
	private EditText username;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_with_appski);
		context = this;

		email = (EditText) findViewById(R.id.loginEmail);
		password = (EditText) findViewById(R.id.loginPassword);
		name = (EditText) findViewById(R.id.registerName);
		username = (EditText) findViewById(R.id.registerUsername);

		Button loginButton = (Button) findViewById(R.id.loginButton);
		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkInput()) {
					login();
				}
			}
		});

		Button registerButton = (Button) findViewById(R.id.registerButton);
		registerButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkInput()) {
					register();
				}
			}
		});
	}

	/**
	 * Only e-mail and password are checked, for login and register alike, so a registration may go
	 * out with an empty name or username. The password is trimmed only for this emptiness test;
	 * login and register send it untrimmed.
	 */
	private boolean checkInput() {
		if (!AppskiUtils.isValidEmail(email.getText().toString().trim())) {
			Toast.makeText(context, getString(R.string.emailIsNotValid), Toast.LENGTH_SHORT).show();
			return false;
		}
		if (password.getText().toString().trim().equals("")) {
			Toast.makeText(context, getString(R.string.passwordIsRequired), Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	/**
	 * A new adapter and client are built on every call; nothing is cached between a login and a
	 * register.
	 */
	private RestClient restClient() {
		RestAdapter restAdapter = new RestAdapter.Builder()
				.setServer("https://new.service.example/api/v1").build();
		return restAdapter.create(RestClient.class);
	}

	private void login() {
		final String userEmail = email.getText().toString().trim();
		final String userPassword = password.getText().toString();
		restClient().login(userEmail, userPassword, new Callback<User>() {

			@Override
			public void failure(RetrofitError retrofitError) {
				// Network failures go to the shared error handler, tagged "login". Any other
				// failure, such as an HTTP error status or a response that cannot be converted, is
				// shown to the user as a wrong e-mail or password.
				if (retrofitError.isNetworkError()) {
					AppskiUtils.handleErrorResponse(context, retrofitError, "login");
				} else {
					Toast.makeText(context, getString(R.string.wrongEmailOrPassword), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void success(User user, Response response) {
				// Id, name, username and picture come from the server's user, while e-mail and
				// password are stored as typed.
				storeUser(user.getId(), user.getName(), user.getUsername(), userEmail, userPassword, user.getImg());
				proceed();
			}
		});
	}

	private void register() {
		final String userEmail = email.getText().toString().trim();
		final String userPassword = password.getText().toString();
		final String userName = name.getText().toString().trim();
		final String userUsername = username.getText().toString().trim();
		restClient().createUser(userName, userUsername, userPassword, userEmail, new Callback<User>() {

			@Override
			public void failure(RetrofitError retrofitError) {
				// Every kind of failure shows the toast and is also passed to the shared error
				// handler, tagged "createUser".
				Toast.makeText(context, "Error creating user", Toast.LENGTH_SHORT).show();
				AppskiUtils.handleErrorResponse(context, retrofitError, "createUser");
			}

			@Override
			public void success(User user, Response response) {
				Toast.makeText(context, getString(R.string.userIsCreated), Toast.LENGTH_SHORT).show();
				// Unlike login, the name and username stored here are the typed values; only the
				// id and picture come from the returned user.
				storeUser(user.getId(), userName, userUsername, userEmail, userPassword, user.getImg());
				proceed();
			}
		});
	}

	private void storeUser(int id, String userName, String userUsername, String userEmail, String userPassword, String img) {
		PreferenceManager preferences = PreferenceManager.getInstance(context);
		preferences.setLoggedUserId(id);
		// The login type is saved as the enum's ordinal, so reordering LoginType's constants would
		// change what values saved earlier mean.
		preferences.setTypeOfUserLogin(LoginType.appski.ordinal());
		preferences.setLoggedUserName(userName);
		preferences.setLoggedUserUserName(userUsername);
		preferences.setLoggedUserEmail(userEmail);
		preferences.setLoggedUserPassword(userPassword);
		preferences.setLoggedUserImageUrl(AppskiUtils.getUserPictureURL(img));
	}

	/*
	 * Proceed depending on which screen started the login, as SponsoredBy.proceed does.
	 */
	private void proceed() {
		// Started from a map or sponsor screen (matched with contains, so a full class name also
		// matches), or with a categoryLoginDropdown extra, the screen finishes and the caller is
		// shown again. Otherwise, including when there are no extras at all, Categories is opened.
		Bundle extras = getIntent().getExtras();
		if (extras != null && extras.containsKey("actionFrom")
				&& (extras.getString("actionFrom").contains("GoogleMapActivity")
				|| extras.getString("actionFrom").contains("SponsoredBy"))) {
			finish();
		} else if (extras != null && extras.containsKey("categoryLoginDropdown")) {
			finish();
		} else {
			startActivity(new Intent(context, Categories.class));
		}
	}
}
