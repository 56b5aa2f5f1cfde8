/*
 * Shows one block of explanatory text loaded from the server. The "info_details" intent extra
 * picks one of three endpoints and the screen title. The callback fills txtInfo with the text of
 * the first returned item and hides the progress spinner, on success or failure. initComponents
 * must run before the request is sent, because each callback writes into txtInfo.
 */
package com.priverix.appski;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.TextView;

import com.priverix.appski.common.interfaces.RestClient;
import com.priverix.appski.common.model.Info;
import com.priverix.appski.util.AppskiUtils;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class InfoActivity extends ActionBarActivity {

	private String text;
	private TextView txtInfo;
	public InfoActivity context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The feature request has to come before setContentView; Android throws if content is
		// already set when a window feature is requested.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.info);
		setProgressBarIndeterminateVisibility(true);
		// The caller must supply "info_details"; without it type is null and the equals checks
		// below throw.
		String type = getIntent().getStringExtra("info_details");

		// Kept in a field because inside the anonymous callbacks "this" is the callback, while the
		// error handler needs the activity.
		context = this;
		initComponents();

		RestAdapter restAdapter = new RestAdapter.Builder().setServer(
				"http://cms.example").build();
		RestClient restClient = restAdapter.create(RestClient.class);

		// Only these three values start a request. Any other value sends nothing, so the spinner
		// keeps turning and the layout's default text stays.
		if (type.equals("cooking_details")) {
			setTitle("Add recipe");
			restClient.getCookingInfo(new Callback<ArrayList<Info>>() {

				@Override
				public void failure(RetrofitError retrofitError) {
					// The spinner is hidden before the shared error handler runs, so it stops even
					// if that handler shows a dialog or returns early.
					setProgressBarIndeterminateVisibility(false);
					AppskiUtils.handleErrorResponse(context, retrofitError, "getCookingInfo");
				}

				@Override
				public void success(ArrayList<Info> info, Response response) {
					// Only the first element is shown, so the response must hold at least one
					// item; an empty list throws here.
					text = info.get(0).getText();
					txtInfo.setText(text);
					setProgressBarIndeterminateVisibility(false);
				}
			});
		} else if (type.equals("event_ditails")) {
			setTitle("Add event");
			restClient.getEventInfo(new Callback<ArrayList<Info>>() {

				@Override
				public void failure(RetrofitError retrofitError) {
					setProgressBarIndeterminateVisibility(false);
					AppskiUtils.handleErrorResponse(context, retrofitError, "getEventInfo");
				}

				@Override
				public void success(ArrayList<Info> info, Response response) {
					text = info.get(0).getText();
					txtInfo.setText(text);
					setProgressBarIndeterminateVisibility(false);
				}
			});
		} else if (type.equals("tourism_ditails")) {
			setTitle("Add tourism");
			restClient.getTourismInfo(new Callback<ArrayList<Info>>() {

				@Override
				public void failure(RetrofitError retrofitError) {
					setProgressBarIndeterminateVisibility(false);
					AppskiUtils.handleErrorResponse(context, retrofitError, "getTourismInfo");
				}

				@Override
				public void success(ArrayList<Info> info, Response response) {
					text = info.get(0).getText();
					txtInfo.setText(text);
					setProgressBarIndeterminateVisibility(false);
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// No menu items are inflated; this hook only turns on the up arrow. Returning true lets
		// the action bar show it.
		ActionBar actionBar = getSupportActionBar();

		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The up arrow enabled in onCreateOptionsMenu closes this screen, returning to whatever
		// started it.
		case android.R.id.home:

			finish();

			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	public void initComponents() {
		txtInfo = (TextView) findViewById(R.id.textInfo);
	}
}
