/*
 * Fetches the video shows through the REST client, stores and saves them in the shared Repository,
 * and lists them. A tap on a show fetches its episodes into the same ListView, and a tap on an
 * episode opens its link. The episodes field is the mode: it is null while shows are listed and
 * holds the loaded list otherwise, and both the click handler and the back button branch on it.
 * Back from episodes lists the stored shows again without a new request.
 */
package com.priverix.appski;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.priverix.appski.common.adapters.NewsListViewAdapter;
import com.priverix.appski.common.interfaces.RestClient;
import com.priverix.appski.common.model.VideoEpisodesModel;
import com.priverix.appski.common.model.VideoShowsModel;
import com.priverix.appski.util.AppskiUtils;
import com.priverix.appski.util.Repository;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Lists the video shows; a tap lists that show's episodes, and an episode opens its video.
 */
@SuppressWarnings("deprecation")
public class VideoShows extends ActionBarActivity {
	/**
	 * Kept so that the anonymous callbacks and listeners can reach the activity.
	 */
	private VideoShows context;
	private ListView lv;
	private RestClient restClient;
	private ArrayList<VideoEpisodesModel> episodes;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_shows);
		context = this;
		lv = (ListView) findViewById(R.id.videoShowsList);
		setTitle(R.string.title_activity_video_shows);
		// The Repository must be initialised before the callbacks below read or save its storage.
		Repository.getInstance().init(context);

		RestAdapter restAdapter = new RestAdapter.Builder()
				.setServer("http://cms.example").build();
		restClient = restAdapter.create(RestClient.class);

		restClient.getAllVideoShows(new Callback<ArrayList<VideoShowsModel>>() {

			@Override
			public void failure(RetrofitError retrofitError) {
				AppskiUtils.handleErrorResponse(context, retrofitError, "getAllVideoShows");
			}

			@Override
			public void success(ArrayList<VideoShowsModel> shows, Response response) {
				// The shows are stored first because showShows and the click handler both read
				// this stored list, so row positions match its indices.
				Repository.getInstance().getStorage().setVideoShows(shows);
				Repository.getInstance().saveInformation(context);
				showShows();
			}
		});

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (episodes == null) {
					// The position indexes the stored shows list, which is the same list the
					// adapter was built from.
					loadEpisodes(Repository.getInstance().getStorage()
							.getVideoShows().get(position));
				} else {
					playEpisode(episodes.get(position));
				}
			}
		});
	}

	private void showShows() {
		// Clearing episodes sends clicks and back presses to show mode again.
		episodes = null;
		lv.setAdapter(new NewsListViewAdapter<VideoShowsModel>(context,
				R.layout.list_view, Repository.getInstance().getStorage().getVideoShows()));
		setTitle(R.string.title_activity_video_shows);
	}

	private void loadEpisodes(final VideoShowsModel show) {
		restClient.getVideoShow(show.getId(), new Callback<ArrayList<VideoEpisodesModel>>() {

			@Override
			public void failure(RetrofitError retrofitError) {
				AppskiUtils.handleErrorResponse(context, retrofitError, "getVideoShow");
			}

			@Override
			public void success(ArrayList<VideoEpisodesModel> showEpisodes, Response response) {
				// This is set before the adapter swap so that the next click plays an episode
				// instead of loading a show.
				episodes = showEpisodes;
				lv.setAdapter(new NewsListViewAdapter<VideoEpisodesModel>(context,
						R.layout.list_view, episodes));
				setTitle(show.getName());
			}
		});
	}

	private void playEpisode(VideoEpisodesModel episode) {
		Uri uri;
		// When the YouTube app is installed, the ID taken from the link opens through the
		// vnd.youtube scheme. Otherwise the raw link goes to any app that views it.
		if (AppskiUtils.appInstalledOrNot("com.google.android.youtube", context)) {
			uri = Uri.parse("vnd.youtube:" + AppskiUtils.getYoutubeID(episode.getLink()));
		} else {
			uri = Uri.parse(episode.getLink());
		}
		startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}

	@Override
	public void onBackPressed() {
		if (episodes != null) {
			showShows();
		} else {
			super.onBackPressed();
		}
	}
}
