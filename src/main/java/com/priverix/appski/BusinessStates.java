/*
 * Shows a list of states loaded from the server and lets the user either pick a state or search
 * all businesses by name. Picking a state opens BusinessTypes with the state's id and name.
 * Picking a search result opens BusinessDetails. Non-empty search text swaps the states list for a
 * results panel, and empty text swaps it back. The fields states and searchedBusiness back the two
 * list views, so item clicks turn a row position into a list index.
 */
package com.priverix.appski;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.priverix.appski.common.adapters.ListViewAdapter;
import com.priverix.appski.common.interfaces.RestClient;
import com.priverix.appski.common.model.BusinessByTypeAndStateExtended;
import com.priverix.appski.common.model.State;
import com.priverix.appski.util.AppskiUtils;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class BusinessStates extends ActionBarActivity {
	/**
	 * Holds the activity itself so the anonymous listeners and callbacks can pass it where a
	 * Context is needed.
	 */
	private BusinessStates context;
	private ListView businessListView;
	private ListView statesListView;
	private RelativeLayout sideBarListViewRelative;
	private EditText searchBusiness;
	/**
	 * Last accepted search result. Rows of businessListView index into it by position, so it is
	 * replaced together with that list's adapter.
	 */
	private ArrayList<BusinessByTypeAndStateExtended> searchedBusiness;
	/**
	 * Set in the getAllStates success callback from the same list given to the adapter, so row
	 * positions match indices.
	 */
	private ArrayList<State> states;
	/**
	 * Number of leading entries with premium flag 1 in the last accepted search result.
	 */
	private int premiumCount;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.activity_business_states);
		// The spinner stays on until the states request succeeds.
		setProgressBarIndeterminateVisibility(true);

		this.context = this;
		
		this.sideBarListViewRelative = (RelativeLayout)findViewById(R.id.sideBarListViewRelative);
		this.statesListView = (ListView)findViewById(R.id.listStates);
		this.businessListView = (ListView)findViewById(R.id.businessListView);
		this.searchBusiness = (EditText) findViewById(R.id.searchAllBusiness);
		
		statesListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The position maps directly onto states because the adapter was built from that
				// list.
				State selectedState = states.get(position);
				Intent intent = new Intent(context, BusinessTypes.class);
				intent.putExtra("stateId", selectedState.getId());
				intent.putExtra("stateName", selectedState.getName());
				// type_community is forwarded unchanged so BusinessTypes can choose its dialog
				// title.
				intent.putExtra("type_community", getIntent().getStringExtra("type_community"));	
				
				startActivity(intent);
			}
		});
		
		businessListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				
				Intent intent = new Intent(context, BusinessDetails.class);
				intent.putExtra("companyId",searchedBusiness.get(position).getId());
				// A result opened from this search is always tagged type_business, whatever this
				// screen received.
				intent.putExtra("type_community", "type_business");
				startActivity(intent);
			}
		});
		
		searchBusiness.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				
				// Every non-empty edit sends a new request. Empty text hides the results panel and
				// shows the states list again.
				if(s.length() != 0) {
					
					BusinessStates.this.setProgressBarIndeterminateVisibility(true);
					// Captured as final so the success callback can compare it with the text the
					// box holds when the answer arrives.
					final String name = String.valueOf(s);
			        RestAdapter restAdapter = new RestAdapter.Builder()
			                .setServer("http://cms.example")
			                .build();
					        
				        RestClient restClient = restAdapter.create(RestClient.class);
				        
				        restClient.getBusinessByName(name, new Callback<ArrayList<BusinessByTypeAndStateExtended>>() {
				        	
							@Override
							public void failure(RetrofitError error) {
								// On failure only the spinner is turned off, and any earlier
								// results stay on screen.
								BusinessStates.this.setProgressBarIndeterminateVisibility(false);
							} 
				        	
							@Override
							public void success(ArrayList<BusinessByTypeAndStateExtended> businesses, Response response) {
								// A late answer for text the box no longer holds (cleared, or typed
								// on) is dropped.
								if (!name.equals(searchBusiness.getText().toString())) {
									BusinessStates.this.setProgressBarIndeterminateVisibility(false);
									return;
								}
								// Trace: premium flags 1, 1, 0, 1 give a count of 2, because the
								// loop stops at the third entry.
								BusinessStates.this.premiumCount = 0;
								// premium entries come first in the result
								for(BusinessByTypeAndStateExtended b : businesses)
								{
									if(b.getPremium() == 1)
									{
										premiumCount++;
									}
									else
									{
										break;
									}
								}
								searchedBusiness = businesses;
								sideBarListViewRelative.setVisibility(View.VISIBLE);
								statesListView.setVisibility(View.GONE);
								if(businesses.size() <= 10)
								{
									// The adapter wraps the list just stored in searchedBusiness,
									// so a click's position reads the row that is shown.
									ListViewAdapter<BusinessByTypeAndStateExtended> arrayAdapter = 
											new ListViewAdapter<BusinessByTypeAndStateExtended>(context, R.layout.list_view, searchedBusiness);       
									businessListView.setAdapter(arrayAdapter);
								}
								else
								{
									ListViewAdapter<BusinessByTypeAndStateExtended> arrayAdapter = 
											new ListViewAdapter<BusinessByTypeAndStateExtended>(context, R.layout.list_view, businesses);       
									businessListView.setAdapter(arrayAdapter);
								}
								 BusinessStates.this.setProgressBarIndeterminateVisibility(false);
							}
						});
					}
					else{
						sideBarListViewRelative.setVisibility(View.GONE);
						statesListView.setVisibility(View.VISIBLE);
					}
				}
		});
		
        // The states request runs once per onCreate, independently of any search started later.
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setServer("http://cms.example")
                .build();
		        
	        RestClient restClient = restAdapter.create(RestClient.class);
	        
	        restClient.getAllStates(new Callback<ArrayList<State>>() {
	        	
				@Override
				public void failure(RetrofitError retrofitError) {
					// On failure the error and a tag naming the call go to AppskiUtils.
					AppskiUtils.handleErrorResponse(context, retrofitError, "getAllStates");
				} 
	        	
				@Override
				public void success(ArrayList<State> states, Response response) {
					BusinessStates.this.states = states;
					ListViewAdapter<State> arrayAdapter = new ListViewAdapter<State>(context, R.layout.list_view, states);       
				     statesListView.setAdapter(arrayAdapter);
				     BusinessStates.this.setProgressBarIndeterminateVisibility(false);
				}
			});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Turns on the Up arrow in the action bar. No menu items are inflated, and returning true
		// still lets the menu show.
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);		
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	        case android.R.id.home:
	            // Up finishes this activity, which returns to whatever screen started it.
	            finish();
	            return true;
	        default:
	            return super.onOptionsItemSelected(item);
	    }
	}
	
}
