/*
 * Shows the categories of a state, either business categories or communities depending on the
 * type_community extra, and lets the user open one or search. onCreate fetches the list through a
 * Retrofit RestClient, and only its success callback binds the list, installs the prefix filter on
 * ed and then calls addSearchEvent, so both search boxes do nothing until the load succeeds. The
 * second box, edBusiness, fetches a by-name result list through JsonHttpReader into
 * searchedAllBusiness and filters it by prefix. Its rows open BusinessDetails, while category rows
 * open BusinessByTypeAndStates. Touching either box clears the other, and that change, through the
 * other box's watcher, restores its unfiltered list.
 */
package com.priverix.appski;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.priverix.appski.common.adapters.ListViewAdapter;
import com.priverix.appski.common.interfaces.Flow;
import com.priverix.appski.common.interfaces.RestClient;
import com.priverix.appski.common.model.BusinessType;
import com.priverix.appski.util.AppskiConstants;
import com.priverix.appski.util.JsonHttpReader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RestAdapter.Builder;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class OrganisationsTypes extends ActionBarActivity implements Flow {
	private ListView lv;
	private ArrayList<BusinessType> businessTypes;
	private EditText ed, edBusiness;
	private ProgressDialog progDailog;
	/**
	 * Static reference to the most recently created instance, set in onCreate before the dialog is
	 * built. The anonymous listeners use it as the Context for adapters, dialogs, toasts and
	 * intents.
	 */
	public static OrganisationsTypes context;
	/**
	 * searched holds ed's prefix matches over businessTypes, searchedAllBusiness holds the by-name
	 * fetch result, and searchedByName holds its prefix matches for edBusiness. Each row tap reads
	 * from whichever list is bound at that moment.
	 */
	private ArrayList<BusinessType> searched = new ArrayList<BusinessType>(), searchedAllBusiness = new ArrayList<BusinessType>(),searchedByName = new ArrayList<BusinessType>();
	/**
	 * Index of the first match in the source list, taken as the last match index minus the match
	 * count less one; for matches at 4, 5 and 6 it is 6 - 2 = 4.
	 */
	private int searchedPosition = 0, searchedPositionAllBusiness = 0;
	private int searchLength, searchLengthAllBusiness;
	/**
	 * Half the screen width less a 10 px margin, so the two search boxes sit side by side.
	 */
	private int width;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; the title-bar spinner is toggled later through
		// setProgressBarIndeterminateVisibility.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.activity_organisation_types);
		lv = (ListView) findViewById(R.id.listBusinessType);
		context = this;
		progDailog = new ProgressDialog(context);
		progDailog.setTitle(R.string.loadingCommunities);
		progDailog.setMessage("Please wait");
		// The dialog cannot be cancelled and stays until the category list loads or fails.
		progDailog.setCancelable(false);
		progDailog.setIndeterminate(true);
		progDailog.show();
		String stateName = getIntent().getStringExtra("stateName");
		setTitle(stateName);
		// Defaults to 1 when the launching intent carries no stateId; every row click handler
		// rereads it with the same default.
		int stateId = getIntent().getIntExtra("stateId", 1);
		final String type =getIntent().getStringExtra("type_community");
		

		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		// For a 1080 px wide screen this gives (1080 - 10) / 2 = 535 px per box.
		width = (displaymetrics.widthPixels - 10) / 2;

		ed = (EditText) findViewById(R.id.search);
		edBusiness = (EditText) findViewById(R.id.searchAllBusiness);
		edBusiness.setWidth(width);
		ed.setWidth(width);

		RestAdapter restAdapter;
		// Exactly "type_business" selects the businesses-by-state query and the business search
		// hint; any other value selects communities. The state id goes into the server base URL by
		// replacing the [?] marker.
		if( type.equals("type_business")){
			edBusiness.setHint(R.string.searchBusinessInCategories);
			restAdapter = (new Builder()).setServer("http://cms.example/android.php?action=businesses_by_state&state_id=[?]".replace("[?]", stateId + "")).build();
		}else{
			edBusiness.setHint(R.string.searchCommunity);
			restAdapter = (new Builder()).setServer("http://cms.example/android.php?action=communities_by_state&state_id=[?]".replace("[?]", stateId + "")).build();
		}
        final RestClient restClient = restAdapter.create(RestClient.class);

	    // Everything else is wired up inside this callback, so the list and both search boxes stay
	    // inert until a successful response arrives.
	    restClient.getBusinessTypes(new Callback<ArrayList<BusinessType>>() {

			@Override
			public void success(final ArrayList<BusinessType> businessType, Response response) {
				// Kept in a field because the click handlers, the ed filter and the empty-text
				// branch of addSearchEvent all read the full list later.
				businessTypes = businessType;
				lv.setAdapter(new ListViewAdapter<BusinessType>(context, R.layout.list_view, businessType));
	            progDailog.dismiss();
	            lv.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						BusinessType business = businessTypes.get(position);
						int stateId = getIntent().getIntExtra("stateId", 1);
						Intent intent = new Intent(context,
								BusinessByTypeAndStates.class);
						intent.putExtra("stateId", stateId);
						// The next screen receives the state, the category id and name, and the
						// type flag unchanged.
						intent.putExtra("categoryId", business.getId());
						intent.putExtra("categoryName", business.getName());
						intent.putExtra("type_community",getIntent().getStringExtra("type_community"));
						startActivity(intent);
					}
				});

				ed.setOnTouchListener(new OnTouchListener() {

		            @Override
		            public boolean onTouch(View v, MotionEvent event) {
		                // Clearing the other box fires its watcher with empty text, which puts
		                // back the full category list. Returning false lets the EditText still
		                // take focus and place the cursor.
		                edBusiness.setText("");
		                return false;
		            }
		        });

				ed.addTextChangedListener(new TextWatcher() {

					@Override
	                public void onTextChanged(CharSequence s, int start, int before, int count) {
	                    // An empty box gives length 0, and since the first 0 characters of every
	                    // name equal the empty string, all categories match and the full list is
	                    // shown.
	                    searchLength = ed.getText().length();
	                    
	                    searched.clear();
	                    searchedPosition = 0;
	                    for(int i = 0; i<businessTypes.size(); i++){
	                    	
	                        // Names shorter than the typed text are skipped, so subSequence never
	                        // runs past the end. Typing "re" matches "Restaurants" because "Re"
	                        // equals "re" ignoring case.
	                        if(searchLength <= businessTypes.get(i).getName().length()){
	                        	if(ed.getText().toString().equalsIgnoreCase( businessTypes.get(i).getName().subSequence(0, searchLength).toString())){
	                                searched.add(businessTypes.get(i));
	                                searchedPosition = i;
	                            }
	                        }
	                    }
	                    
	                    // Matches are assumed to be consecutive: shift to the first one
	                    if(searchLength == 0) searchedPosition = 0;
	                    else searchedPosition =  searchedPosition - (searched.size() - 1);
	                    
	                    // Only the matches are shown, so a tapped row is read straight from
	                    // searched; matches that are not consecutive still open the tapped row.
	                    lv.setAdapter(new ListViewAdapter<BusinessType>(context, R.layout.list_view, searched));
	                    lv.setOnItemClickListener(new OnItemClickListener() {

	                        @Override
	                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	                        	
	                        	BusinessType business = searched.get(position);
								int stateId = getIntent().getIntExtra("stateId", 1);
								Intent intent = new Intent(context,
										BusinessByTypeAndStates.class);
								intent.putExtra("stateId", stateId);
								intent.putExtra("categoryId", business.getId());
								intent.putExtra("categoryName", business.getName());
								intent.putExtra("type_community",getIntent().getStringExtra("type_community"));
								startActivity(intent);
	        					
	                        }
	                    });
	                }

					@Override
	                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	                }

					@Override
	                public void afterTextChanged(Editable s) {

	                }
	            });
				setProgressBarIndeterminateVisibility(false);
				// Installed last, after businessTypes is set, because the empty-text branch of the
				// edBusiness watcher rebuilds the list from it.
				addSearchEvent();
			}

			@Override
			public void failure(RetrofitError error) {
				progDailog.dismiss();
				Toast.makeText(context, "Some error happened. Please try again", Toast.LENGTH_LONG).show();
			}
		});
	}

    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// No menu items are inflated; returning true only keeps the action bar with its Up arrow.
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retValue;

		switch (item.getItemId()) {

			case android.R.id.home:
				// The Up arrow closes this screen and returns to whichever screen started it.
				finish();
				retValue = true;
				break;

			default:
				retValue = super.onOptionsItemSelected(item);
				break;
		}

		return retValue;
	}

    private void addSearchEvent(){
        // Runs for each touch event on edBusiness. It clears ed, whose watcher then shows all
        // categories, and it fetches the by-name list when none is cached.
        edBusiness.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ed.setText("");
                // The fetch repeats on every touch while the cached list is empty, including after
                // a response that parsed to no entries.
                if(searchedAllBusiness.size() == 0){
                    setProgressBarIndeterminateVisibility(true);
                    if(progDailog == null) {
                        // Per its arguments this dialog is neither indeterminate nor cancellable,
                        // and it is only created when the field is null.
                        progDailog = ProgressDialog.show(context, "Please wait", "Loading all businesses for searching...", false, false);
                    }
                    String type =getIntent().getStringExtra("type_community");
                    JsonHttpReader reader = new JsonHttpReader(new Flow() {

                        @Override
                        public void continueNext(JSONArray result, Integer caller) {
                            try{
                                // Replaces the cache with one BusinessType per element. A
                                // JSONException is printed and leaves the cache empty, so the next
                                // touch fetches again.
                                searchedAllBusiness = parseMenuItemsAllBusiness(result);
                                setProgressBarIndeterminateVisibility(false);
                                progDailog.dismiss();
                            }catch(JSONException e){
                                e.printStackTrace();
                            }
                        }
                    },JsonHttpReader.ALL_BUSINESSES, OrganisationsTypes.this);
					if( type.equals("type_business")){
						// The current edBusiness text is URL-encoded into the name parameter, so
						// the fetched set depends on what was in the box when it was touched.
						// Later typing only filters that set locally.
						reader.execute("http://cms.example/android.php?action=businesses_by_name&name=[?]".replace("[?]",Uri.encode(edBusiness.getText().toString())));
					}else{
						reader.execute("http://cms.example/android.php?action=communities_by_name&name=[?]".replace("[?]",Uri.encode(edBusiness.getText().toString())));
					}
                }
                return false;
            }
        });

        edBusiness.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                searchLengthAllBusiness = edBusiness.getText().length();
                // Non-empty text filters the fetched names by prefix. Empty text puts back the
                // full businessTypes list, where a tap opens BusinessByTypeAndStates for the tapped
                // category.
                if(searchLengthAllBusiness > 0){
                	// The title switches between these two labels as the box fills or empties,
                	// replacing the state name set in onCreate.
                	setTitle("Communities");
                	searchLengthAllBusiness = edBusiness.getText().length();
                    searchedByName.clear();
                    searchedPositionAllBusiness = 0;
                    for(int i = 0; i<searchedAllBusiness.size(); i++){
                        if(searchLengthAllBusiness <= searchedAllBusiness.get(i).getName().length()){
                            // Same case-insensitive prefix rule as the ed filter, applied to the
                            // fetched names.
                            if(edBusiness.getText().toString().equalsIgnoreCase( searchedAllBusiness.get(i).getName().subSequence(0, searchLengthAllBusiness).toString())){
                                searchedByName.add(searchedAllBusiness.get(i));
                                searchedPositionAllBusiness = i;
                            }
                        }
                    }

                    if(searchLengthAllBusiness == 0) searchedPositionAllBusiness = 0;
                    else searchedPositionAllBusiness = searchedPositionAllBusiness - (searchedByName.size() - 1);

                    lv.setAdapter(new ListViewAdapter<BusinessType>(context, R.layout.list_view, searchedByName));
                    lv.setOnItemClickListener(new OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Rows here are individual entries rather than categories, so a tap
                            // opens BusinessDetails with the entry's id passed as companyId.
                            BusinessType busniss = searchedByName.get(position);
                            Intent intent = new Intent(context,
                                    BusinessDetails.class);
                            intent.putExtra("companyId", busniss.getId());
                            intent.putExtra("type_community",getIntent().getStringExtra("type_community"));
							startActivity(intent);
                        }
                    });
                }else{
                	  setTitle("States");
                      final ListViewAdapter<BusinessType> arrayAdapter = new ListViewAdapter<BusinessType>(context, R.layout.list_view, businessTypes);
                      lv.setAdapter(arrayAdapter);
                      lv.setOnItemClickListener(new OnItemClickListener() {

    					@Override
    					public void onItemClick(AdapterView<?> parent, View view,
    							int position, long id) {
    						BusinessType business = businessTypes.get(position);
    						int stateId = getIntent().getIntExtra("stateId", 1);
    						Intent intent = new Intent(context,
    								BusinessByTypeAndStates.class);
    						intent.putExtra("stateId", stateId);
    						intent.putExtra("categoryId", business.getId());
    						intent.putExtra("categoryName", business.getName());
    						intent.putExtra("type_community",getIntent().getStringExtra("type_community"));
    						startActivity(intent);
    					}
                      });
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    /**
     * Builds one BusinessType per array element from its "id" and "name" fields. A missing field
     * or a non-object element throws JSONException out of the whole call, so no partial list is
     * returned. An empty array gives an empty list.
     */
    public ArrayList<BusinessType> parseMenuItemsAllBusiness(JSONArray array) throws JSONException {
        ArrayList<BusinessType> result = new ArrayList<BusinessType>();
        for (int i = 0; i < array.length(); i++) {
            // Get one item
            JSONObject oneMainElement = array.getJSONObject(i);

            String name = oneMainElement.getString("name");
            Integer id = oneMainElement.getInt("id");
            BusinessType businessType = new BusinessType(id, name);
			result.add(businessType);
        }
        return result;
    }


	/**
	 * Same conversion as parseMenuItemsAllBusiness; continueNext uses it.
	 */
	public ArrayList<BusinessType> parseMenuItems(JSONArray array)
			throws JSONException {
		ArrayList<BusinessType> result = new ArrayList<BusinessType>();
		// Loop all elements with for
		for (int i = 0; i < array.length(); i++) {
			// Get one item
			JSONObject oneMainElement = array.getJSONObject(i);

			String name = oneMainElement.getString("name");
			Integer id = oneMainElement.getInt("id");
			BusinessType businessType = new BusinessType(id, name);
			result.add(businessType);
		}
		return result;
	}

	/**
	 * Flow callback. It parses the array only while businessTypes is still null, so a list already
	 * set by the Retrofit callback is kept, and then it rebinds the full list. On a JSONException
	 * it logs and returns without touching the list view.
	 */
	@Override
	public void continueNext(JSONArray result, Integer caller) {
		try {
			if (businessTypes == null) {
				businessTypes = parseMenuItems(result);
			}
			lv = (ListView) findViewById(R.id.listBusinessType);
			final ListViewAdapter<BusinessType> arrayAdapter = new ListViewAdapter<BusinessType>(
					this, R.layout.list_view, businessTypes);
			lv.setAdapter(arrayAdapter);
			lv.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The row index is offset by searchedPosition, the first-match index left by
					// the ed filter. With an empty filter that index is 0 and the tapped row maps
					// directly.
					BusinessType business = businessTypes.get(searchedPosition
							+ position);

					int stateId = getIntent().getIntExtra("stateId", 1);
					Intent intent = new Intent(context,
							BusinessByTypeAndStates.class);
					intent.putExtra("stateId", stateId);
					intent.putExtra("categoryId", business.getId());
					intent.putExtra("categoryName", business.getName());
					intent.putExtra("type_community",getIntent().getStringExtra("type_community"));
					startActivity(intent);
				}
			});
		} catch (JSONException e) {
			Log.e(AppskiConstants.class.getClass().getCanonicalName(),
					e.getLocalizedMessage());
			return;
		}

	}

}
