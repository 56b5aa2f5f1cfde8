/*
 * Shows a paged list of lyrics for the language passed in the launching intent, loading 50 items
 * per request as the endless list asks for more. While the search box holds text, a separate
 * search result list replaces the paged one. Each edit schedules a delayed check that runs a
 * server search only once typing has gone quiet, and the results fill the search list. Tapping a
 * row in either list picks the English or the other title and lyrics by language and opens the
 * content screen with them and the video link. The offset field is shared by every page load and
 * moves forward only after a successful one.
 */
package com.priverix.appski;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ListView;

import com.priverix.appski.common.adapters.AutoCompleteArrayAdapter;
import com.priverix.appski.common.adapters.EndlessAdapter;
import com.priverix.appski.common.component.EndlessListView;
import com.priverix.appski.common.component.EndlessListView.EndlessListener;
import com.priverix.appski.common.interfaces.RestClient;
import com.priverix.appski.common.model.LyricsModel;
import com.priverix.appski.util.AppskiUtils;
import com.priverix.appski.util.Repository;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

@SuppressLint("DefaultLocale")
public class LyricsSelectActivity extends
		ActionBarActivity implements EndlessListener {

	/**
	 * off is the offset of the next page to request. It starts at 0 and grows by limit after each
	 * successful page, so requests go 0, 50, 100. A failed request leaves it unchanged, so the
	 * next loadData asks for the same page again.
	 */
	int off = 0, limit = 50;
	private EndlessListView listView;
	private Context context;
	private EndlessAdapter endlessAdapter;
	private String language;

	/**
	 * idle_min is the delay in milliseconds before an idle check runs. last_text_edit holds the
	 * time of the latest edit, which inputFinishChecker compares against.
	 */
	long idle_min = 1000, last_text_edit = 0;
	/**
	 * Created when the activity is constructed on the main thread, so posted checks run there and
	 * may touch views.
	 */
	Handler handler = new Handler();

	private EditText searchLyrics;
	boolean already_queried = false;
	private ListView resultListViewSearchLirics;
	private AutoCompleteArrayAdapter autoCompleteAdapter;
	private String title;
	private String lyric;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; it enables the title-bar spinner that
		// loadDataFromServer toggles.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.activity_select_lyrics);
		Repository.getInstance().init(LyricsSelectActivity.this);

		this.context = LyricsSelectActivity.this;

		// Used as the page category, as the search language and to choose fields on click. The
		// click handlers call equals on it, so the extra must be present.
		this.language = getIntent().getStringExtra("CATEGORY");

		listView = (EndlessListView) findViewById(R.id.el);

		endlessAdapter = new EndlessAdapter(LyricsSelectActivity.this,
				language, new ArrayList<LyricsModel>(), R.layout.list_view);

		listView.setLoadingView(R.layout.loading_layout);
		listView.setAdapter(endlessAdapter);
		listView.setListener(this);
		
		resultListViewSearchLirics = (ListView) findViewById(R.id.resultListViewSearchLirics);
		searchLyrics = (EditText) findViewById(R.id.searchLyrics);
		searchLyrics.clearFocus();
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		Repository.getInstance().init(context);

		// Loads the first page. Later pages arrive through loadData when the endless list asks for
		// them.
		loadDataFromServer(language);

		searchLyrics.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				// Any non-empty text shows the search results in place of the paged list, and
				// clearing the box brings the paged list back.
				if (searchLyrics.getText().toString().length() >= 1) {
					resultListViewSearchLirics.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				}else{
					resultListViewSearchLirics.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
				}
				last_text_edit = System.currentTimeMillis();
				// Earlier posted checks are not removed, so several may run, but each one reads
				// the latest edit time.
				handler.postDelayed(inputFinishChecker, idle_min);
			}
		});

		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parentView, View view,
					int position, long id) {
				Intent intent = new Intent(LyricsSelectActivity.this,
						LyricsContentActivity.class);
				
				// The position indexes the paged adapter, which holds every page added so far.
				LyricsModel clickedItem = (LyricsModel) endlessAdapter.getItem(position);
				
				// Any language other than "en" uses the _mk fields.
				if (language.equals("en")) {
					title = clickedItem.getTitle_en();
					lyric = clickedItem.getLyrics_en();
				} else {
					title = clickedItem.getTitle_mk();
					lyric = clickedItem.getLyrics_mk();
				}
				intent.putExtra("title",title);
				intent.putExtra("lyrics",lyric);
				intent.putExtra("link", clickedItem.getYoutube_link());
				startActivity(intent);
			}
		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// No menu is inflated; this only turns on the up button. Returning true lets the action
		// bar show.
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		return true;

	}

	/**
	 * The home button closes this screen, and other items go to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		switch (item.getItemId()) {
		case android.R.id.home:
			this.finish();
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}
	
	// Runs the search once typing has been idle for long enough
	private Runnable inputFinishChecker = new Runnable() {
		public void run() {
			// A check fires only if the last edit is at least 500 ms old. With edits at 0 and 800,
			// the check posted at 0 runs at 1000, and 1000 > 800 + 1000 - 500 = 1300 is false, so
			// it skips; the check posted at 800 runs at 1800 and searches.
			if (System.currentTimeMillis() > (last_text_edit + idle_min - 500)) {
				if (searchLyrics.getText().toString().length() > 0) {
					searchSong(language, searchLyrics.getText().toString());
				}
			}
		}
	};

	/**
	 * Shows the search spinner, then queries the server; both callbacks hide the spinner. Success
	 * replaces the result list's adapter and click listener.
	 */
	private synchronized void searchSong(final String language, final String songName) {
		findViewById(R.id.searchSongprogressBar).setVisibility(View.VISIBLE);

		RestAdapter restAdapter = new RestAdapter.Builder()
				.setServer("http://iphonecms.example").build();
		RestClient restClient = restAdapter.create(RestClient.class);

		restClient.searchLyrics("en", songName,
				language, new Callback<ArrayList<LyricsModel>>() {

					@Override
					public void failure(RetrofitError retrofitError) {
						findViewById(R.id.searchSongprogressBar).setVisibility(View.GONE);
						AppskiUtils.handleErrorResponse(context, retrofitError,
								"searchLyrics");
					}

					@Override
					public void success(ArrayList<LyricsModel> result,
							Response response) {
						System.out.println("Song name : " + songName);
						findViewById(R.id.searchSongprogressBar).setVisibility(View.GONE);
						
						// A new adapter is built for each response, so results replace earlier
						// ones instead of being appended.
						autoCompleteAdapter = new AutoCompleteArrayAdapter(context,
								R.layout.autocomplete_list_item, result);
						System.out.println(result);
						resultListViewSearchLirics
								.setAdapter(autoCompleteAdapter);
						autoCompleteAdapter.notifyDataSetChanged();

						resultListViewSearchLirics
								.setOnItemClickListener(new OnItemClickListener() {

									@Override
									public void onItemClick(AdapterView<?> parent,
											View view, int position, long id) {

										Intent intent = new Intent(
												LyricsSelectActivity.this,
												LyricsContentActivity.class);
										
										// Reads the adapter field, so a tap always resolves
										// against the latest results.
										LyricsModel clickedItem = (LyricsModel) autoCompleteAdapter.getItem(position);
										
										if (language.equals("en")) {
											title = clickedItem.getTitle_en();
											lyric = clickedItem.getLyrics_en();
										} else {
											title = clickedItem.getTitle_mk();
											lyric = clickedItem.getLyrics_mk();
										}
										intent.putExtra("title",title);
										intent.putExtra("lyrics",lyric);
										intent.putExtra("link", clickedItem.getYoutube_link());
										startActivity(intent);
									
									}
								});
					}
				});
	}

	/* (non-Javadoc)
	 * @see com.priverix.appski.common.component.EndlessListView.EndlessListener#loadData()
	 */
	@Override
	public void loadData() {
		// Called by the endless list when it needs more rows. It requests the next page from the
		// current offset.
		loadDataFromServer(language);
	}

	/**
	 * Shows the title-bar spinner and requests limit items of the category starting at off. The
	 * callback hides the spinner and passes the batch to the list.
	 */
	public void loadDataFromServer(String category) {
		setProgressBarIndeterminateVisibility(true);
		RestAdapter restAdapter = new RestAdapter.Builder()
				.setServer("http://iphonecms.example").build();
		RestClient restClient = restAdapter.create(RestClient.class);

		restClient.getLyricsLazy(category, off, limit,
				new Callback<ArrayList<LyricsModel>>() {
					@Override
					public void success(ArrayList<LyricsModel> lyricsList,
							Response response) {
						// Advancing before adding the rows means the next loadData asks for the
						// following page.
						LyricsSelectActivity.this.off += limit;
						setProgressBarIndeterminateVisibility(false);
						listView.addNewData(lyricsList);
					}

					@Override
					public void failure(RetrofitError retrofitError) {
						setProgressBarIndeterminateVisibility(false);
						// On failure the list still receives a batch for this request, only with
						// no rows.
						listView.addNewData(new ArrayList<LyricsModel>());
						AppskiUtils.handleErrorResponse(LyricsSelectActivity.this, retrofitError, "getLyricsLazy");
					}
				});
	}


}
