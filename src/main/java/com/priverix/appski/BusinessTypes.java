/*
 * Shows the business categories of one state in a section-indexed list, with a local prefix filter
 * over those categories and a server search over all businesses. onCreate finds the views, shows a
 * blocking progress dialog whose title depends on the type_community extra, and attaches
 * listeners. It then requests the categories for the state taken from the intent; success fills
 * businessTypes and the indexed adapter and dismisses the dialog. The three list views share one
 * area, and visibility is switched between the indexed list, the filtered categories and the
 * business search results. Tapping a category opens BusinessByTypeAndStates, and tapping a
 * business opens BusinessDetails. continueNext, from Flow, gives another path that parses a JSON
 * array into categories and rebinds the list with a plain adapter.
 */
package com.priverix.appski;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.priverix.appski.common.adapters.BusinessTypesSectionIndexer;
import com.priverix.appski.common.adapters.ListViewAdapter;
import com.priverix.appski.common.interfaces.Flow;
import com.priverix.appski.common.interfaces.RestClient;
import com.priverix.appski.common.model.BusinessByTypeAndStateExtended;
import com.priverix.appski.common.model.BusinessType;
import com.priverix.appski.util.AppskiConstants;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

@SuppressLint("DefaultLocale")
public class BusinessTypes extends ActionBarActivity implements Flow{
	/**
	 * Full category list for the state. The indexed list positions and the prefix filter both read
	 * it, and it stays null until getBusinessTypes succeeds or continueNext parses a list.
	 */
	private ArrayList<BusinessType> businessTypes;
	/**
	 * Modal dialog that cannot be cancelled. It is shown in onCreate and dismissed on either
	 * outcome of the category request.
	 */
	private ProgressDialog progDailog;
	private EditText searchTypes;	
	private EditText searchAllBusiness;	
	/**
	 * Backing list of searchCategoriesListView. The same instance is cleared and refilled on each
	 * filter pass.
	 */
	private ArrayList<BusinessType> searchedBusinessTypes = new ArrayList<BusinessType>();
	/**
	 * Backing list of searchBusinessListView. A successful search replaces it with the server's
	 * list.
	 */
	private ArrayList<BusinessByTypeAndStateExtended> searchedBusiness = new ArrayList<BusinessByTypeAndStateExtended>();
	private ListView indexedCategories;
	private BusinessTypesSectionIndexer adapter;
	private ListView searchCategoriesListView;
	private ListView searchBusinessListView;
	/**
	 * Offset added to the row position in the click handler that continueNext installs. It starts
	 * at 0.
	 */
	private int searchedPosition = 0;
	/**
	 * Static reference to the most recently created instance, set in onCreate and used as the
	 * Context by listeners and callbacks.
	 */
	public static BusinessTypes context;

	@SuppressLint("DefaultLocale")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, as window features cannot be requested after content is
		// set.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.activity_business_types);
		// Must run before the listeners below are attached, since it finds the views they are
		// attached to.
		this.initUIComponents();
		context = this;
		
		// Requires the type_community extra. The value "type_community" selects the communities
		// title, and any other value selects the businesses title.
		String type = getIntent().getExtras().getString("type_community");

		progDailog = new ProgressDialog(context);
		if (type.equals("type_community")){
			progDailog.setTitle(R.string.loadingCommunities);
		}else{
			progDailog.setTitle(R.string.loadingBusinesses);
		}
		progDailog.setMessage("Please wait");
		progDailog.setCancelable(false);
		progDailog.setIndeterminate(true);
		progDailog.show();
		

		
		String stateName = getIntent().getStringExtra("stateName");
		setTitle(stateName);
		
		indexedCategories.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				BusinessType business = businessTypes.get(position);			
				// The stateId extra defaults to 1 when the intent lacks it.
				int stateId = getIntent().getIntExtra("stateId", 1);
				Intent myIntent = new Intent(context, BusinessByTypeAndStates.class);
				myIntent.putExtra("stateId", stateId);
				myIntent.putExtra("categoryId", business.getId());
				myIntent.putExtra("categoryName", business.getName());
				myIntent.putExtra("type_community", getIntent().getStringExtra("type_community"));	
				
				
				startActivity(myIntent);
			}
		});
		searchCategoriesListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Clearing the filter text also fires its watcher's empty branch, which restores
				// the same visibility as the two lines below.
				searchTypes.setText("");
				indexedCategories.setVisibility(View.VISIBLE);
				searchCategoriesListView.setVisibility(View.GONE);
				// The position indexes the filtered list, not businessTypes, so this must be read
				// before the clear below.
				BusinessType business = searchedBusinessTypes.get(position);			
				int stateId = getIntent().getIntExtra("stateId", 1);
				Intent myIntent = new Intent(context, BusinessByTypeAndStates.class);
				myIntent.putExtra("stateId", stateId);
				myIntent.putExtra("categoryId", business.getId());
				myIntent.putExtra("categoryName", business.getName());
				myIntent.putExtra("type_community", getIntent().getStringExtra("type_community"));	

				startActivity(myIntent);
				// Cleared in place, which also empties the list held by the filter adapter.
				searchedBusinessTypes.clear();
			}
		});
		searchBusinessListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Clearing the text fires the search watcher's empty branch, which hides both
				// search lists as well.
				searchAllBusiness.setText("");
				indexedCategories.setVisibility(View.VISIBLE);
				searchCategoriesListView.setVisibility(View.GONE);
				searchBusinessListView.setVisibility(View.GONE);
				BusinessByTypeAndStateExtended business = searchedBusiness.get(position);			
				int stateId = getIntent().getIntExtra("stateId", 1);
				Intent myIntent = new Intent(context, BusinessDetails.class);
				myIntent.putExtra("stateId", stateId);
				myIntent.putExtra("companyId", business.getId());
				myIntent.putExtra("type_community", getIntent().getStringExtra("type_community"));	

				startActivity(myIntent);
				searchedBusiness.clear();
			}
		});
		searchTypes.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Keeps categories whose lowercased name starts with the lowercased text. For
				// example, "ba" keeps "Bakery" and "Bars" but drops "Cabins". Lowercasing uses the
				// default locale.
				if(s.length() > 0) {
					indexedCategories.setVisibility(View.GONE);
					searchCategoriesListView.setVisibility(View.VISIBLE);
					searchedBusinessTypes.clear();
					for (BusinessType type : businessTypes) {
						if(type.getName().toString().toLowerCase().startsWith(String.valueOf(s).toLowerCase()))
							searchedBusinessTypes.add(type);
					}
					ListViewAdapter<BusinessType> arrayAdapter = new ListViewAdapter<BusinessType>(context, R.layout.list_view, searchedBusinessTypes);       
					searchCategoriesListView.setAdapter(arrayAdapter);
					
				} else {
					indexedCategories.setVisibility(View.VISIBLE);
					searchCategoriesListView.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
		searchAllBusiness.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			
				if(s.length() != 0) {
					// Starting a business search clears the category filter box, whose watcher
					// then runs its empty branch.
					searchTypes.setText("");
					indexedCategories.setVisibility(View.GONE);
					searchCategoriesListView.setVisibility(View.GONE);
					searchBusinessListView.setVisibility(View.VISIBLE);
					// The whole list is replaced by the server result in success. Until then the
					// emptied list is shown, so no row stands for a business that is gone.
					searchedBusiness.clear();
					searchBusinessListView.setAdapter(new ListViewAdapter<BusinessByTypeAndStateExtended>(context, R.layout.list_view, searchedBusiness));
					
					
			        RestAdapter restAdapter = new RestAdapter.Builder()
			                .setServer("http://cms.example")
			                .build();
					        
				        RestClient restClient = restAdapter.create(RestClient.class);
				        
				        // Sends the full current text. Success uses the returned list as both the
				        // backing list and the adapter data, so clicks index the rows shown.
				        restClient.getBusinessByName(String.valueOf(s), new Callback<ArrayList<BusinessByTypeAndStateExtended>>() {
				        	
							@Override
							public void failure(RetrofitError error) {
								Toast.makeText(context, "Some error happened. Please try again", Toast.LENGTH_LONG).show();
								// The failure message is logged at debug level after the toast.
								Log.d("SEARCH ALL BUSINESS ERROR",error.getMessage());
							} 
				        	
							@Override
							public void success(ArrayList<BusinessByTypeAndStateExtended> businesses, Response response) {
								searchedBusiness = businesses;
								ListViewAdapter<BusinessByTypeAndStateExtended> arrayAdapter = 
										new ListViewAdapter<BusinessByTypeAndStateExtended>(context, R.layout.list_view, businesses);       
								searchBusinessListView.setAdapter(arrayAdapter);
							}
						});
					}
					else{
						indexedCategories.setVisibility(View.VISIBLE);
						searchCategoriesListView.setVisibility(View.GONE);
						searchBusinessListView.setVisibility(View.GONE);
					}
				}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
		
		int stateId = getIntent().getIntExtra("stateId", 1);
		
        // The state id replaces the "[?]" placeholder, so stateId 7 yields "...state_id=7". The
        // query is part of the server string used for getBusinessTypes.
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setServer("http://cms.example/android.php?action=businesses_by_state&state_id=[?]".replace("[?]", stateId + ""))
                .build();
		        
	        RestClient restClient = restAdapter.create(RestClient.class);
	        
	        restClient.getBusinessTypes(new Callback<ArrayList<BusinessType>>() {
	        	
				@Override
				public void failure(RetrofitError error) {
					progDailog.dismiss();
					Toast.makeText(context, "Some error happened. Please try again", Toast.LENGTH_LONG).show();
				} 
	        	
				@Override
				public void success(ArrayList<BusinessType> businesstype, Response response) {
					// The field and the section indexer share one list, so a click's position
					// indexes businessTypes directly.
					businessTypes = businesstype;		
					adapter = new BusinessTypesSectionIndexer(context,businesstype);
				    indexedCategories.setAdapter(adapter);
					// Dismissed only after the adapter is set, so the dialog covers the empty list
					// until data is bound.
					progDailog.dismiss();
				}
			});
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Enables the Up arrow. Returning true shows the menu without inflating any items.
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);		
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	        case android.R.id.home:
	            // Up finishes this activity and returns to the screen that started it.
	            finish();
	            return true;
	        default:
	            return super.onOptionsItemSelected(item);
	    }
	}

	/**
	 * Builds one BusinessType per array element, in array order. An empty array yields an empty
	 * list, and an element lacking "name" or an integer "id" throws JSONException to the caller.
	 */
	public ArrayList<BusinessType> parseMenuItemsAllBusiness(JSONArray objectRoot) throws JSONException
	{
		ArrayList<BusinessType> result = new ArrayList<BusinessType>();
		for (int i = 0; i < objectRoot.length(); i++){
			JSONObject oneMainElement = objectRoot.getJSONObject(i);
			String name = oneMainElement.getString("name");
			Integer id = oneMainElement.getInt("id");
			result.add(new BusinessType(id, name));
		}
		return result;
	}
	/**
	 * Same parsing as parseMenuItemsAllBusiness: one BusinessType per element, needing "name" and
	 * an integer "id", with JSONException passed to the caller.
	 */
	public ArrayList<BusinessType> parseMenuItems(JSONArray objectRoot) throws JSONException
	{
		ArrayList<BusinessType> result = new ArrayList<BusinessType>();
		for (int i = 0; i < objectRoot.length(); i++){
			JSONObject oneMainElement = objectRoot.getJSONObject(i);
			String name = oneMainElement.getString("name");
			Integer id = oneMainElement.getInt("id");
			result.add(new BusinessType(id, name));
		}
		return result;
	}
	
	@Override
	public void continueNext(JSONArray result,Integer caller) {
		
		try {
			// Parses only when no list is loaded yet, so a list from getBusinessTypes is kept and
			// the JSON argument is ignored.
			if(businessTypes == null)
			{
				businessTypes = parseMenuItems(result);	
			}

			// Rebinds with a plain ListViewAdapter, replacing the section indexer and the click
			// listener set in onCreate.
			indexedCategories = (ListView)findViewById(R.id.listBusinessType);
			ListViewAdapter<BusinessType> arrayAdapter = new ListViewAdapter<BusinessType>(this, R.layout.list_view, businessTypes);       
			indexedCategories.setAdapter(arrayAdapter);
			
			indexedCategories.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					// The row position is shifted by searchedPosition before indexing the full
					// list.
					BusinessType business = businessTypes.get(searchedPosition + position);			
					int stateId = getIntent().getIntExtra("stateId", 1);
					Intent myIntent = new Intent(context, BusinessByTypeAndStates.class);
					myIntent.putExtra("stateId", stateId);
					myIntent.putExtra("categoryId", business.getId());
					myIntent.putExtra("categoryName", business.getName());
					myIntent.putExtra("type_community", getIntent().getStringExtra("type_community"));	

					startActivity(myIntent);
				}
			});
			
		} catch (JSONException e) {
			// A parse error is only logged, and the list is left as it was. Calling getClass on a
			// Class object gives java.lang.Class, so that is the tag.
			Log.e(AppskiConstants.class.getClass().getCanonicalName(),e.getLocalizedMessage());
		}
	}

	/**
	 * Must be called after setContentView, because findViewById returns null for views of a layout
	 * not yet set.
	 */
	public void initUIComponents(){
		this.indexedCategories = (ListView)findViewById(R.id.listBusinessType);
		this.searchCategoriesListView = (ListView)findViewById(R.id.searchTypesListView);
		this.searchBusinessListView = (ListView)findViewById(R.id.searchBusinessListView);
		this.searchAllBusiness = (EditText) findViewById(R.id.searchAllBusiness);
		this.searchTypes = (EditText) findViewById(R.id.search);
	}
}
