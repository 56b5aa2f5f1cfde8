/*
 * Fetches all news once in onCreate and keeps only the list for the default language. A tapped
 * item's link is read by XmlHttpReader, which returns the parsed article through continueNext. The
 * list and the article share one screen: continueNext hides the list and shows the article, and
 * Back reverses that before it would close the activity.
 */
package com.priverix.appski;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.priverix.appski.common.adapters.NewsListViewAdapter;
import com.priverix.appski.common.interfaces.RestClient;
import com.priverix.appski.common.interfaces.XmlFlow;
import com.priverix.appski.common.model.News;
import com.priverix.appski.common.model.NewsContents;
import com.priverix.appski.common.model.RssContents;
import com.priverix.appski.enums.AppLanguage;
import com.priverix.appski.util.AppskiUtils;
import com.priverix.appski.util.PreferenceManager;
import com.priverix.appski.util.XmlHttpReader;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Lists the latest news in the default language; a tap loads the item's article and shows its text.
 */
@SuppressWarnings("deprecation")
public class NewsList extends ActionBarActivity implements XmlFlow<RssContents> {
	private NewsList context;
	private ListView lv;
	private ScrollView articleView;
	private TextView articleText;
	/**
	 * Empty until the server replies, so no row can be tapped before then. On success the list is
	 * replaced, not appended to, and the click listener indexes this same list.
	 */
	private ArrayList<NewsContents> news = new ArrayList<NewsContents>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_list);
		context = this;
		lv = (ListView) findViewById(R.id.newsList);
		articleView = (ScrollView) findViewById(R.id.newsArticle);
		articleText = (TextView) findViewById(R.id.newsArticleText);
		setTitle(R.string.title_activity_news_list);

		RestAdapter restAdapter = new RestAdapter.Builder()
				.setServer("http://cms.example").build();
		RestClient restClient = restAdapter.create(RestClient.class);

		restClient.getNews(new Callback<ArrayList<News>>() {

			@Override
			public void failure(RetrofitError retrofitError) {
				AppskiUtils.handleErrorResponse(context, retrofitError, "getNews");
			}

			@Override
			public void success(ArrayList<News> allNews, Response response) {
				if (PreferenceManager.getInstance(context).getDefaultLanguage()
						.equals(AppLanguage.mk.toString())) {
					// Only the first element of the reply is read, and it carries both language
					// lists. Any default language other than mk gets the English list.
					news = allNews.get(0).getMk();
				} else {
					news = allNews.get(0).getEn();
				}
				lv.setAdapter(new NewsListViewAdapter<NewsContents>(context,
						R.layout.list_view, news));
			}
		});

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The activity is passed both as the context and as the XmlFlow to call back, so
				// the parsed RssContents arrives in continueNext.
				new XmlHttpReader<RssContents>(context, new RssContents(), context)
						.execute(news.get(position).getLink());
			}
		});
	}

	@Override
	public void continueNext(RssContents article) {
		articleText.setText(article.getDescription());
		lv.setVisibility(View.GONE);
		articleView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onBackPressed() {
		// While an article is open, Back only switches back to the list; a second Back then leaves
		// the activity.
		if (articleView.getVisibility() == View.VISIBLE) {
			articleView.setVisibility(View.GONE);
			lv.setVisibility(View.VISIBLE);
		} else {
			super.onBackPressed();
		}
	}
}
