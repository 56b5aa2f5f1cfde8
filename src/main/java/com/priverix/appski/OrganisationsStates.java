/*
 * Shows a list of states fetched over REST and, once it loads, turns a text field into a live name
 * search that swaps what the list shows. onCreate requests the states asynchronously. Only its
 * success callback fills the list, attaches the state click handler and calls addSearchEvent, so
 * searching is wired up only after the states arrive. Each text change either starts a name search
 * through getBusinessByName or, when the field is empty, restores the stored states. Taps open
 * OrganisationsTypes for a state or BusinessDetails for a search result, passing on the incoming
 * type_community extra.
 */
package com.priverix.appski;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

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

/**
 * Lists the states and lets the user search businesses or communities by name.
 */
public class OrganisationsStates extends ActionBarActivity {
	/**
	 * Static, so the last fetched list outlives this activity instance; the list adapter and both
	 * state click handlers index into it by position.
	 */
	private static ArrayList<State> states;
	private ListView lv;
	private RestAdapter nameSearchRestAdapter;
	/**
	 * Written on each text change and read only right after it is set.
	 */
	private int searchLength;
	/**
	 * Starts empty; the touch handler sends a request only while this list is empty, so after a
	 * non-empty response further touches send nothing.
	 */
	private ArrayList<State> searched = new ArrayList<State>();
	/**
	 * Kept so the anonymous callbacks and listeners can pass this activity wherever a Context is
	 * needed.
	 */
	private OrganisationsStates context;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because window features have to be requested before
		// content is added; the spinner turned on below stays on until the states arrive.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.activity_states);
		setProgressBarIndeterminateVisibility(true);
		
		context = this;	
		
		RestAdapter restAdapter = new RestAdapter.Builder()
        .setServer("http://cms.example")
        .build();
		
	    RestClient restClient = restAdapter.create(RestClient.class);
	    // Runs asynchronously; on failure the spinner is left on and no search handler is
	    // attached.
	    restClient.getAllStates(new Callback<ArrayList<State>>() {
	    	
	           @Override
	           public void failure(RetrofitError retrofitError) {
	        	   AppskiUtils.handleErrorResponse(context, retrofitError, "getAllStates");
	           }

	           @Override
	           public void success(final ArrayList<State> state, Response response) {
	        	   // Stored in the static field so the click listener and the empty-field branch
	        	   // of the search reuse the same list.
	        	   states = state;
	              //attach statelist to list view
	              lv = (ListView) findViewById(R.id.listStates);
	              
	              ListViewAdapter<State> arrayAdapter = new ListViewAdapter<State>(context, R.layout.list_view, states);
	              		lv.setAdapter(arrayAdapter);
	              
	              lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	            	    @Override
	            	    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	            	    	// position matches the index in states because the adapter was built
	            	    	// on that same list.
	            	    	State selectedState = states.get(position);	                    
	                    
	            	    	Intent intent = new Intent(context, OrganisationsTypes.class);
	                    	intent.putExtra("stateId", selectedState.getId());
	                    	intent.putExtra("stateName", selectedState.getName());
	                    	// Passes on the extra this activity was started with, which also picks
	                    	// the search hint and the touch search's server address.
	                    	intent.putExtra("type_community", getIntent().getStringExtra("type_community"));
	                    	startActivity(intent);	                    
	            	    }
	              });
	              setProgressBarIndeterminateVisibility(false);
	              // Wiring the search only here means lv and states are already set before any
	              // text change handler uses them.
	              addSearchEvent();
	           }

	    });
	}

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		ActionBar actionBar = getSupportActionBar();
		
		// Shows the up arrow, which arrives as android.R.id.home in onOptionsItemSelected.
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		return true;
	}
	
	/*
	 * On selecting action bar icons
	 * */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Take appropriate action for each action item click
	    switch (item.getItemId()) {
	    case android.R.id.home:
	        // app icon in action bar clicked; close this screen
			finish();
	        return true;
	    default:
	        return super.onOptionsItemSelected(item);
	    }
	}
	
	private void addSearchEvent() {
		final EditText ed = (EditText)findViewById(R.id.searchAllBusiness);
		// Any value other than type_business selects the community hint.
		if(getIntent().getStringExtra("type_community").equals("type_business"))
			ed.setHint(R.string.searchBusiness);
		else 
			ed.setHint(R.string.searchCommunity);
		
		ed.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Reads whatever text the field holds at touch time, which may be empty.
				if(searched.size() == 0) {
					
					if(getIntent().getStringExtra("type_community").equals("type_business")) {
						// The typed text is URL-encoded into the name parameter of the server
						// address; for example, ab c becomes ab%20c.
						nameSearchRestAdapter = new RestAdapter.Builder()
					    .setServer("http://cms.example/android.php?action=businesses_by_name&name=[?]".replace("[?]", Uri.encode(ed.getText().toString())))
					    .build();
					}
					else {
						nameSearchRestAdapter = new RestAdapter.Builder()
					    .setServer("http://cms.example/android.php?action=communities_by_name&name=[?]".replace("[?]", Uri.encode(ed.getText().toString())))
					    .build();
					}
					
				    RestClient restClient = nameSearchRestAdapter.create(RestClient.class);
				    // Calls getAllStates against this name-specific server; failures are ignored,
				    // leaving searched empty so a later touch sends the request again.
				    restClient.getAllStates(new Callback<ArrayList<State>>() {
				    	
				           @Override
				           public void failure(RetrofitError retrofitError) {
				        	   
				           }
		
				           @Override
				           public void success(ArrayList<State> results, Response response) {
				              searched = results;				              
				              setProgressBarIndeterminateVisibility(false);
				           }		
				    });
					
				}
				// Returning false lets the EditText handle the touch as usual, so focus and cursor
				// placement still work.
				return false;
			}
		});
		
		ed.addTextChangedListener(new TextWatcher(){
		    @Override
		    public void onTextChanged(CharSequence s, int start, int before, int count) {
		        // The current length decides between a name search and the state list.
		        searchLength = ed.getText().toString().length();
		        
		        if(searchLength > 0) {
		        	setTitle("Communities");
		        	// The click listener below is attached before this list is filled. It shares
		        	// this same list, which is shown at once, so taps use whatever results have
		        	// arrived so far.
		        	final ArrayList<BusinessByTypeAndStateExtended> searchedResults = new ArrayList<BusinessByTypeAndStateExtended>();
		        	// Shows an empty list at once, so the states disappear while the request is
		        	// pending.
		        	lv.setAdapter(new ListViewAdapter(context, R.layout.list_view, searchedResults));
		        	// Captured so the callback can compare it with the field's text; for example,
		        	// typing a then ab sends two requests, and a response for a is not shown if
		        	// the field reads ab when it arrives.
		        	final String name = ed.getText().toString();
			        RestAdapter restAdapter = new RestAdapter.Builder()
			        .setServer("http://cms.example")
			        .build();
					
				    RestClient restClient = restAdapter.create(RestClient.class);				    
				    // Each change that leaves the field non-empty sends its own request.
				    restClient.getBusinessByName(name, new Callback<ArrayList<BusinessByTypeAndStateExtended>>() {
				    	
				    @Override
				    public void failure(RetrofitError retrofitError) {
				        // The empty list set above stays shown.
				        Toast.makeText(context, "Some error happened. Please try again", Toast.LENGTH_LONG).show();
				    }

				    @Override
				    public void success(ArrayList<BusinessByTypeAndStateExtended> businessByName, Response response) {
				        searchedResults.addAll(businessByName);
				        // The field is read when the response arrives. If it was cleared or changed
				        // in the meantime, the state list or the newer search's results stay in place.
				        if(name.equals(ed.getText().toString()))
				        	lv.setAdapter(new ListViewAdapter(context, R.layout.list_view, searchedResults));
				    }		
				    });
				    
				    // Replaces the state click handler; searchedResults belongs to this text
				    // change, so taps read from the list of the most recent search.
				    lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

		        	    @Override
		        	    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		        	    	Intent intent = new Intent(context, BusinessDetails.class);
		        	    	intent.putExtra("companyId", searchedResults.get(position).getId());
		        	    	intent.putExtra("type_community", getIntent().getStringExtra("type_community"));
	                    	startActivity(intent);
		        	    }
			        });
				    
		        } else {
		        	// Clearing the field rebuilds the full states list and its original click
		        	// behaviour from the static states.
		        	setTitle("States");
		        	ListViewAdapter<State> arrayAdapter = new ListViewAdapter<State>(context, R.layout.list_view, states);
		        		lv.setAdapter(arrayAdapter);
		        			        	
		        	lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

		        	    @Override
		        	    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		        	    	State selectedState = states.get(position);	                    
		                    
		        	    	Intent intent = new Intent(context, OrganisationsTypes.class);
		                	intent.putExtra("stateId", selectedState.getId());
		                	intent.putExtra("stateName", selectedState.getName());
		                	intent.putExtra("type_community", getIntent().getStringExtra("type_community"));
		                	startActivity(intent);	                    
		        	    }
		        	});
		        }
		    }
		    // Both empty hooks are required by TextWatcher; all the work happens in onTextChanged.
		    @Override
		    public void beforeTextChanged(CharSequence s, int start, 
		      int count, int after) {

		    }

		    @Override
		    public void afterTextChanged(Editable s) {
		       
		    }
		});
	}
	
}
