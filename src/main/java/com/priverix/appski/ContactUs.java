/*
 * Shows either contact details fetched from a CMS or a privacy-policy web page, chosen by the int
 * extra "LOAD_VIEW". Contact mode asks a Retrofit RestClient for the data asynchronously. Only
 * when the reply arrives are the call and email buttons wired and the text filled, so until then
 * the buttons do nothing. Policy mode hides the contact scroll view and shows a WebView in its
 * place.
 */
package com.priverix.appski;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.priverix.appski.common.interfaces.RestClient;
import com.priverix.appski.common.model.ContactAppski;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ContactUs extends ActionBarActivity {

	/**
	 * Values for the "LOAD_VIEW" extra; onCreate tests only for CONTACT_US, so any other present
	 * value opens the policy page.
	 */
	public static final int CONTACT_US = 1;
	public static final int PRIVACY_POLICY = 2;
	private ContactAppski contactUs;
	private Button call;
	private Button emailButton;
	private ProgressBar pg;
	private TextView txt;
	private ContactUs context;
	private WebView privacyPolicyWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_contact_us);
		Bundle extras = getIntent().getExtras();
		// With no extras or no "LOAD_VIEW" key the contact view is shown. A value of 1 also shows
		// it. Any other value, e.g. 2, shows the policy page.
		if(extras != null && extras.containsKey("LOAD_VIEW") 
				&& extras.getInt("LOAD_VIEW") == CONTACT_US) {
			initContactUsView();
		} else if (extras != null && extras.containsKey("LOAD_VIEW")){
			initPrivacyPolicyView();
		} else {
			initContactUsView();
		}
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
		boolean returnValue;
		switch (item.getItemId()) {
		case android.R.id.home:
			this.finish();
			returnValue = true;
			break;
		default:
			returnValue = super.onOptionsItemSelected(item);
			break;
		}
		return returnValue;
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void initPrivacyPolicyView() {
		setTitle("Privacy Policy");
		findViewById(R.id.contactUsScrollView).setVisibility(View.GONE);
		privacyPolicyWebView = (WebView) findViewById(R.id.privacyPolicyWebView);
		privacyPolicyWebView.setVisibility(View.VISIBLE);
		privacyPolicyWebView.getSettings().setJavaScriptEnabled(true);
		// Wide viewport plus overview mode fit the page to the screen width; the built-in zoom
		// controls let the user enlarge it.
		privacyPolicyWebView.getSettings().setUseWideViewPort(true);
		privacyPolicyWebView.getSettings().setLoadWithOverviewMode(true);
		privacyPolicyWebView.getSettings().setBuiltInZoomControls(true);
		privacyPolicyWebView.loadUrl("http://company.example/legal.html");
		// Links tapped on the page load inside this WebView rather than being handed to another
		// app.
		privacyPolicyWebView.setWebViewClient(new WebViewClient() {
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return false;	
			}
		});
	}
	
	private void initContactUsView() {
		setTitle("Contact Us");
		setProgressBarIndeterminateVisibility(true);
		call = (Button) findViewById(R.id.callContactUs);
		emailButton = (Button) findViewById(R.id.emailContactUs);
		pg = (ProgressBar) findViewById(R.id.progressBarInfo);
		txt = (TextView) findViewById(R.id.textContact);

		// Retrofit RestAdapter pointed at the CMS server; contactUs returns immediately and
		// reports through the callback.
		RestAdapter restAdapter = new RestAdapter.Builder()
				.setServer("http://cms.company.example").build();
		RestClient restClient = restAdapter.create(RestClient.class);
		restClient.contactUs(new Callback<ArrayList<ContactAppski>>() {

			@Override
			public void failure(RetrofitError retrofitError) {
				Toast toast = Toast.makeText(context,
						"Some error happened. Please try again",
						Toast.LENGTH_LONG);
				toast.show();
			}

			@Override
			public void success(ArrayList<ContactAppski> contactAppski,
					Response response) {
				// Only the first element of the reply is used. It is kept in a field so the click
				// listeners read it when tapped.
				contactUs = contactAppski.get(0);
				
				call.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// ACTION_CALL dials straight away instead of opening the dialer, which
						// requires the CALL_PHONE permission.
						Intent callIntent = new Intent(Intent.ACTION_CALL);
						callIntent.setData(Uri.parse("tel:" + contactUs.getPhone()));
						startActivity(callIntent);
					}
				});
				emailButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Opens a chooser for sending to the fetched address, with fixed subject
						// and body texts.
						final Intent emailIntent = new Intent(Intent.ACTION_SEND);
						emailIntent.setType("plain/text");
						emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
								new String[] { contactUs.getEmail() });
						emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
								"Email Subject");
						emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,
								"Email Body");
						startActivity(Intent.createChooser(emailIntent,
								"Send mail..."));
					}
				});
				txt.setText(contactUs.getText());
				// Both the title-bar spinner and the layout's progress bar are hidden once the
				// text is shown.
				setProgressBarIndeterminateVisibility(false);
				pg.setVisibility(View.INVISIBLE);
			}
		});		
	}	
}
