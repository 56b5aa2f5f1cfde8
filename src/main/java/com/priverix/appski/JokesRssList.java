/*
 * Shows jokes for the chosen language as pages in a ViewPager, 20 per page. Each page is a
 * DemoObjectFragment given the offset page index × 20. It asks the server for that batch, flags
 * jokes whose ids are in the stored seen-list, and lists them. The response also sets the static
 * page count and title prefix, then refreshes the static pager adapter so the tabs match the
 * server total. Static fields carry the language, adapter, count and prefix between the activity
 * and its fragments. Tapping a joke records its id as seen, saves it, and opens JokeContent.
 */
package com.priverix.appski;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.priverix.appski.common.adapters.JokesAdapter;
import com.priverix.appski.common.interfaces.RestClient;
import com.priverix.appski.common.model.Joke;
import com.priverix.appski.common.model.Jokes;
import com.priverix.appski.util.AppskiUtils;
import com.priverix.appski.util.Repository;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class JokesRssList extends ActionBarActivity {

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.joke_view_pager);
	
		 // Held in a static field so the fragments' network callbacks can call
		 // notifyDataSetChanged on it.
		 mDemoCollectionPagerAdapter =
		         new DemoCollectionPagerAdapter(
		                 getSupportFragmentManager());
		 mDemoCollectionPagerAdapter.notifyDataSetChanged();
		 ActionBar actionBar = getSupportActionBar(); 
	
		 // The fragments read this static copy when they send their request. It is set before
		 // setAdapter, which is what creates the fragments.
		 preselectedLanguage=getIntent().getStringExtra("selectedLanguage");

	    actionBar.setDisplayHomeAsUpEnabled(true);
		 

		 
		mViewPager = (ViewPager)findViewById(R.id.pager);
	    mViewPager.setAdapter(mDemoCollectionPagerAdapter);
	    // -1 means no page to jump to. It is reset after the jump so the next onCreate starts on
	    // the first page.
	    if(pagerFocusedView!=-1){
	    mViewPager.setCurrentItem(pagerFocusedView);
	    pagerFocusedView=-1;
	    }
	}
	
	static ViewPager mViewPager; 
	private PagerAdapter mPagerAdapter;
	private static int pagerFocusedView=-1;
	private static String preselectedLanguage;
	
	static DemoCollectionPagerAdapter mDemoCollectionPagerAdapter;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_language, menu);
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
	
	public static class DemoCollectionPagerAdapter extends FragmentStatePagerAdapter {
		int skip = 0;
		public DemoCollectionPagerAdapter(FragmentManager fm) {
	        super(fm);
	    }

	    @Override
	    public Fragment getItem(int i) {
	        Fragment fragment = new DemoObjectFragment();
	        Bundle args = new Bundle();
	        // The offset for a page is its index × 20. Page index 2 gives 40, sent to getJokes
	        // together with the size 20 that the COUNT formula also uses.
	        args.putInt(DemoObjectFragment.ARG_OBJECT, i*20);
	        fragment.setArguments(args);
	        return fragment;
	    }

	    @Override
	    public int getCount() {
	        // COUNT starts at 1, so there is a single page until the first response arrives.
	        return (int) DemoObjectFragment.COUNT;
	    }

	    @Override
	    public CharSequence getPageTitle(int position) {
	        // Page numbers are 1-based. With title "Page " position 0 reads "Page 1"; before any
	        // response title is empty and it reads "1".
	        return new StringBuilder(DemoObjectFragment.title).append(position+1).toString();
	    }
	}

	@SuppressLint("UseValueOf")
	public static class DemoObjectFragment extends Fragment {

		static Context context;
		private TextView textView;
		private Bundle args;
		ListView lv;
		static JokesAdapter<Jokes> adapter;
		/**
		 * Static and replaced by each page's response, so it holds whichever page loaded last.
		 */
		static ArrayList<Jokes> jokesMk = new ArrayList<Jokes>();;
		private ArrayList<Jokes> jokesEn = new ArrayList<Jokes>();;
		public static final String ARG_OBJECT = "object";
		private AlertDialog myAlertDialog;
		private SharedPreferences prefs;
		private String APPSKI_URL = "http://cms.example";
		/**
		 * A double because it takes the result of Math.ceil directly.
		 */
		static double COUNT=1;
		static String title="";
		/**
		 * Read from the activity intent in onCreateView and used for the title and the JokeContent
		 * extra. The request itself uses the activity's static copy.
		 */
		String preselectedLanguage="";
		
		@SuppressLint("UseValueOf")
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			rootView = inflater.inflate(R.layout.activity_rss_jokes_list,
					container, false);
			context = rootView.getContext();
			// The repository is initialised before the seen-id list is read in the callback.
			Repository.getInstance().init(context);
			lv = (ListView) rootView.findViewById(R.id.listView);

			textView = (TextView) getActivity().findViewById(R.id.listViewItem);
			args = getArguments(); 
			
			 preselectedLanguage=getActivity().getIntent().getStringExtra("selectedLanguage");
			getActivity().setProgressBarIndeterminateVisibility(true);

			RestAdapter restAdapter = new RestAdapter.Builder().setServer(
					APPSKI_URL).build();

			RestClient restClient = restAdapter
					.create(RestClient.class);
			restClient.getJokes(args.getInt(ARG_OBJECT), 20,JokesRssList.preselectedLanguage, new Callback<Joke>() {

				@Override
				public void failure(RetrofitError retrofitError) {
					AppskiUtils.handleErrorResponse(context, retrofitError,
							"getJokes");
				}

				@SuppressLint("UseValueOf")
				@Override
				public void success(final Joke joke, Response response) {
					 System.out.println("GET JOKES CALLED");
				
				List<Jokes> resultJokes=joke.getJokes();
				
					// The stored list is filled with Long ids, and contains compares with equals,
					// so each id is boxed as a Long to match.
					for(int i=0;i<resultJokes.size();i++){
						
							if(Repository.getInstance().getStorage()
									.getSeenJokeIdList().contains(new Long(resultJokes.get(i).getId())) ){
								resultJokes.get(i).setSeen(true);
							}
						
						}
				
					
					jokesMk = joke.getJokes();
					
					adapter = new JokesAdapter<Jokes>(
							context, R.layout.list_view, jokesMk);

					lv.setAdapter(adapter);
					lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							
							// Reads from the response captured by this callback, not from the
							// static jokesMk. Each page's clicks therefore resolve to that page's
							// own jokes.
							String jokeContent = joke.getJokes().get(
									position).getJoke();

							String jokeUrl = joke.getJokes().get(
									position).getSource();
							String jokeTitle = joke.getJokes().get(
									position).getTitle();
							
							Long jokeId=new Long(joke.getJokes().get(position).getId());
							
								// The id is added and storage written only the first time, so
								// tapping the same joke again causes no extra save.
								if(!Repository.getInstance().getStorage()
										.getSeenJokeIdList().contains(jokeId)){
									Repository.getInstance().getStorage()
									.getSeenJokeIdList().add(jokeId);
									
									Repository.getInstance().saveInformation(context);
									
								}
							 
							
							
							Intent intent = new Intent(context,
									JokeContent.class);
							intent.putExtra("jokeContent", jokeContent);
							intent.putExtra("jokeTitle", jokeTitle);
							intent.putExtra("jokeUrl", jokeUrl);
							intent.putExtra("selectedLanguage",preselectedLanguage);
							
							startActivity(intent);

							
							intent.putExtra("id", joke.getJokes().get(position).getId());

						}

					});
					
					
					
					
					// one page per 20 jokes, at least one page
					if(joke.getCount()!=0){
					// Worked example: 45 jokes gives ceil(45/20) = ceil(2.25) = 3 pages. A count
					// of 0 falls to the next branch and still gives one page.
					COUNT=Math.ceil((double)joke.getCount()/20);
					}else
					if(joke.getCount()==0){
						COUNT=1;
					}
					
					// "mk" sets the Macedonian prefix and the activity title; "en" sets only the
					// prefix. Any other value leaves both as they were.
					if(preselectedLanguage.equals("mk")){
					title="Страна ";
			        ((Activity) context).setTitle(context.getString(R.string.jokesMk));
					}else
						if(preselectedLanguage.equals("en"))
					     title="Page ";
							
					
					// Lets the pager pick up the new COUNT and page titles.
					mDemoCollectionPagerAdapter.notifyDataSetChanged();
					
					// The response can arrive after the fragment has left its activity, when
					// getActivity returns null.
					if(getActivity()!=null)
						getActivity().setProgressBarIndeterminateVisibility(false);
				}
			});

			return rootView;
		}

		/**
		 * Static, so each onCreateView overwrites the view that the previous fragment stored.
		 */
		private static View rootView;

		@Override
		public void onResume() {
			super.onResume();

		}

	
	}
}
