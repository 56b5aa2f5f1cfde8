/*
 * Requests the document services with RestClient.getAllDocuments and lists their titles. The whole
 * result goes into SingletonUtils, where the confirmation and summary screens read it. The spinner
 * runs from the request until a callback arrives, and only the success path reveals the request
 * button.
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
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.priverix.appski.common.interfaces.RestClient;
import com.priverix.appski.common.model.AllDocuments;
import com.priverix.appski.common.model.Document;
import com.priverix.appski.util.AppskiUtils;
import com.priverix.appski.util.SingletonUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Lists the document services and opens ConfirmDocuments, which reads them from SingletonUtils.
 */
public class DocumentServices extends ActionBarActivity {

	/**
	 * Holds the activity itself, so the anonymous callbacks can use it as their Context.
	 */
	private Context context;
	private ListView documentServicesList;
	private Button btnRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.activity_document_services);

		initVariables();

		btnRequest.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No extras are passed, so everything the next screen needs must already be in
				// SingletonUtils.
				startActivity(new Intent(context, ConfirmDocuments.class));
			}
		});

		setProgressBarIndeterminateVisibility(true);

		RestAdapter restAdapter = new RestAdapter.Builder().setServer("http://cms.company.example").build();
		RestClient restClient = restAdapter.create(RestClient.class);

		// Asynchronous; on Android, Retrofit delivers this callback on the main thread.
		restClient.getAllDocuments(new Callback<AllDocuments>() {
			@Override
			public void failure(RetrofitError retrofitError) {
				setProgressBarIndeterminateVisibility(false);
				// After a failure the request button is never made visible, so the next screen
				// cannot be opened without services.
				AppskiUtils.handleErrorResponse(context, retrofitError, "getAllDocuments");
			}

			@Override
			public void success(AllDocuments allDocuments, Response response) {
				setProgressBarIndeterminateVisibility(false);

				// Stored before the list and button are set up, so the data is in place by the
				// time the button can be tapped.
				SingletonUtils.getInstance().setAllDocumentsServices(allDocuments);

				// Titles keep the order of getServices, so list row i shows service i.
				List<String> titles = new ArrayList<String>();
				for (Document document : allDocuments.getServices()) {
					titles.add(document.getTitle());
				}
				// Each row uses the list_view layout, with its text in the listViewItem view.
				documentServicesList.setAdapter(new ArrayAdapter<String>(context, R.layout.list_view, R.id.listViewItem, titles));
				// ConfirmDocuments needs the services, so it can be opened only once they are loaded.
				btnRequest.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * Must run after setContentView, since findViewById searches the inflated layout.
	 */
	public void initVariables() {
		context = this;
		documentServicesList = (ListView) findViewById(R.id.documentServicesList);
		btnRequest = (Button) findViewById(R.id.requestDocuments);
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
			break;
		}
		return super.onOptionsItemSelected(item);
	}
}
