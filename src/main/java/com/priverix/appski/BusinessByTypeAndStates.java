/*
 * Lists the businesses or communities of one state and category, fetched as a JSON array from a
 * CMS endpoint. onCreate reads the stateId, categoryId and type_community extras, fills them into
 * the endpoint URL and starts a JsonHttpReader with this activity as its Flow. continueNext takes
 * the JSON array and parses it into one of two lists, depending on whether the type is
 * type_business. It binds that list to the ListView with a matching image adapter, sends row taps
 * to BusinessDetails and sets up the quote button, which sends every listed email to RequestQuote.
 */
package com.priverix.appski;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.priverix.appski.common.adapters.ImageListAdapter;
import com.priverix.appski.common.interfaces.Flow;
import com.priverix.appski.common.interfaces.RestClient;
import com.priverix.appski.common.model.BusinessByTypeAndState;
import com.priverix.appski.common.model.BusinessByTypeAndStateExtended;
import com.priverix.appski.common.model.ImageListViewAdapterExtended;
import com.priverix.appski.util.AppskiConstants;
import com.priverix.appski.util.JsonHttpReader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RestAdapter;

public class BusinessByTypeAndStates extends ActionBarActivity implements Flow {

	private String type;
	private ListView lv;

	private ArrayList<BusinessByTypeAndState> businessTypesAndStates;
	private ArrayList<BusinessByTypeAndStateExtended> businessTypesAndStatesExtended;

	private RestAdapter restAdapter;

	protected ImageLoader imageLoader = ImageLoader.getInstance();

	DisplayImageOptions options;

	public static BusinessByTypeAndStates context;

	// lets the user request a quote from all listed businesses at once
	private ImageView requestQuoteImageView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before setContentView, because Android rejects window features requested after
		// content is set; it enables the title-bar spinner toggled below.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.activity_business_by_type_and_state);

		context = this;

		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		options = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().build();

		requestQuoteImageView = (ImageView) findViewById(R.id.requestQuote);

		// changes title according to chosen category of businesses
		final String categoryName = getIntent().getStringExtra("categoryName");
		setTitle(categoryName);
		// The spinner stays on until continueNext turns it off, which it does even when parsing
		// fails.
		setProgressBarIndeterminateVisibility(true);

		final JsonHttpReader reader = new JsonHttpReader(context, JsonHttpReader.DEFAULT, this);

		// Missing extras default to 1; with stateId 3 and categoryId 7, the placeholders [?] and
		// [*] become state_id=3&category_id=7.
		final int stateId = getIntent().getIntExtra("stateId", 1);
		final int categoryId = getIntent().getIntExtra("categoryId", 1);
		type = getIntent().getStringExtra("type_community");

		// Only the exact string type_business selects the business endpoint; any other value loads
		// communities.
		if (type.equals("type_business"))	{
			reader.execute("http://cms.example/android.php?action=businesses_by_category_and_state&state_id=[?]&category_id=[*]".replace("[?]",
					String.valueOf(stateId)).replace("[*]", String.valueOf(categoryId)));
			System.out.println("stateId " + stateId + " categoryId" + categoryId);
			restAdapter = new RestAdapter.Builder().setServer("http://cms.example/android.php?action=businesses_by_category_and_state&state_id=[?]&category_id=[*]".replace("[?]",
					String.valueOf(stateId)).replace("[*]", String.valueOf(categoryId))).build();
		}	else	{
			reader.execute("http://cms.example/android.php?action=communities_by_category_and_state&state_id=[?]&category_id=[*]".replace("[?]",
					String.valueOf(stateId)).replace("[*]", String.valueOf(categoryId)));
			restAdapter = new RestAdapter.Builder().setServer("http://cms.example/android.php?action=communities_by_category_and_state&state_id=[?]&category_id=[*]".replace("[?]",
					String.valueOf(stateId)).replace("[*]", String.valueOf(categoryId))).build();
		}
		final RestClient restClient = restAdapter.create(RestClient.class);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Only enables the Up arrow; no menu items are inflated.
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

	@SuppressLint("ShowToast")
	@Override
	public void continueNext(JSONArray result, Integer caller) {

		// get type such as business and community
		type = getIntent().getStringExtra("type_community");
		
		try {
			if (type.equals("type_business"))	{
				// Each list is parsed only while it is still null, so a repeat callback reuses the
				// first result instead of replacing it.
				if (businessTypesAndStatesExtended == null) {
					businessTypesAndStatesExtended = parseMenuItemsExtended(result);
				}
			}	else	{
				if (businessTypesAndStates == null) {
					businessTypesAndStates = parseMenuItems(result);
				}
			}

			lv = (ListView) findViewById(R.id.listBusinessByTypeAndState);

			if (type.equals("type_business"))	{

				// extended businesses by type and state

				final ImageListViewAdapterExtended<BusinessByTypeAndStateExtended> arrayAdapter = new ImageListViewAdapterExtended<BusinessByTypeAndStateExtended>(
						this, R.layout.image_list_view, imageLoader, businessTypesAndStatesExtended, options);
				// The adapter gets the same list the click handler indexes, so position i maps
				// straight to the tapped row's business.
				lv.setAdapter(arrayAdapter);

				lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
						// The list is non-null here because the adapter was built from it after
						// parsing.
						final BusinessByTypeAndStateExtended businessByTypeAndStateExtended = businessTypesAndStatesExtended.get(i);
						final Intent intent = new Intent(context, BusinessDetails.class);
						intent.putExtra("companyId", businessByTypeAndStateExtended.getId());
						intent.putExtra("type_community", getIntent().getStringExtra("type_community"));
						startActivity(intent);
					}
				});

			}	else	{

				// general businesses

				final ImageListAdapter<BusinessByTypeAndState> arrayAdapter = new ImageListAdapter<BusinessByTypeAndState>(this, R.layout.image_list_view,
						imageLoader, businessTypesAndStates, options);
				lv.setAdapter(arrayAdapter);

				lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
						final BusinessByTypeAndState businessByTypeAndState = businessTypesAndStates.get(i);
						final Intent intent = new Intent(context, BusinessDetails.class);
						intent.putExtra("companyId", businessByTypeAndState.getId());
						intent.putExtra("type_community", getIntent().getStringExtra("type_community"));
						startActivity(intent);
					}
				});
			}

		} catch (JSONException e) {
			// A malformed array or a missing name, table_image, id, premium or email key lands
			// here and leaves the list null, so the list setup above is skipped.
			Log.e(AppskiConstants.class.getClass().getCanonicalName(), e.getLocalizedMessage());
		}

		// Runs outside the try, so the spinner stops whether or not parsing succeeded.
		setProgressBarIndeterminateVisibility(false);

		if (businessTypesAndStates != null && businessTypesAndStates.size() > 0)	{
			requestQuoteImageView.setVisibility(View.VISIBLE);
		}	else if (businessTypesAndStatesExtended != null && businessTypesAndStatesExtended.size() > 0)	{
			requestQuoteImageView.setVisibility(View.VISIBLE);
		}

		// This check runs last, so the type decides the final visibility of the quote button:
		// only a business list that was parsed shows it.
		if (type.equals("type_business") && businessTypesAndStatesExtended != null)	{
			requestQuoteImageView.setVisibility(View.VISIBLE);
		}	else	{
			requestQuoteImageView.setVisibility(View.GONE);
		}

		// The listener is set even when the button ends up GONE; emails are collected at click
		// time from whichever list matches type.
		requestQuoteImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				final ArrayList<String> emails = new ArrayList<String>();

				if (type.equals("type_business"))	{
					// Emails keep list order, one per business, including duplicates; RequestQuote
					// receives them as the businessEmail string list.
					for (int i = 0; i < businessTypesAndStatesExtended.size(); i++) {
						emails.add(businessTypesAndStatesExtended.get(i).getEmail());
					}
				}	else	{
					for (int i = 0; i < businessTypesAndStates.size(); i++) {
						emails.add(businessTypesAndStates.get(i).getEmail());
					}
				}

				final Intent intent = new Intent(BusinessByTypeAndStates.this, RequestQuote.class);
				intent.putStringArrayListExtra("businessEmail", emails);
				startActivity(intent);
			}
		});
	}

	/**
	 * Builds one BusinessByTypeAndState per array element from name, table_image, id and email;
	 * any missing key throws JSONException and discards the partial list. An empty array gives an
	 * empty list.
	 */
	public ArrayList<BusinessByTypeAndState> parseMenuItems(JSONArray array) throws JSONException {
		final ArrayList<BusinessByTypeAndState> result = new ArrayList<BusinessByTypeAndState>();

		for (int i = 0; i < array.length(); i++) {
			// get element by index
			final JSONObject oneMainElement = array.getJSONObject(i);

			final String name = oneMainElement.getString("name");
			final String img = oneMainElement.getString("table_image");
			final Integer id = oneMainElement.getInt("id");
			final String email = oneMainElement.getString("email");

			result.add(new BusinessByTypeAndState(id, name, img, email));
		}
		return result;
	}

	/**
	 * Same as parseMenuItems, but each element must also carry a premium integer, which is set
	 * after construction because the constructor call passes only the four shared fields.
	 */
	public ArrayList<BusinessByTypeAndStateExtended> parseMenuItemsExtended(JSONArray array) throws JSONException {
		final ArrayList<BusinessByTypeAndStateExtended> result = new ArrayList<BusinessByTypeAndStateExtended>();

		for (int i = 0; i < array.length(); i++) {
			// get element by index
			final JSONObject oneMainElement = array.getJSONObject(i);

			final String name = oneMainElement.getString("name");
			final String img = oneMainElement.getString("table_image");
			final Integer id = oneMainElement.getInt("id");
			final Integer premium = oneMainElement.getInt("premium");
			final String email = oneMainElement.getString("email");

			final BusinessByTypeAndStateExtended business = new BusinessByTypeAndStateExtended(id, name, img, email);
			business.setPremium(premium);
			result.add(business);
		}
		return result;
	}
}
