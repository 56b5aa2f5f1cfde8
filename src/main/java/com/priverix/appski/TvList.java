package com.priverix.appski;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.priverix.appski.common.adapters.NewsListViewAdapter;
import com.priverix.appski.common.interfaces.XmlFlow;
import com.priverix.appski.common.model.RssItem;
import com.priverix.appski.util.XmlHttpReader;

import java.util.ArrayList;

/**
 * Lists the TV channels of the channel feed; a tap opens the channel's link.
 */
@SuppressWarnings({ "deprecation", "rawtypes", "unchecked" })
public class TvList extends ActionBarActivity implements XmlFlow<ArrayList> {
	private TvList context;
	private ListView lv;
	private ArrayList<RssItem> channels = new ArrayList<RssItem>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tv_list);
		context = this;
		lv = (ListView) findViewById(R.id.tvList);
		setTitle(R.string.title_activity_tv_list);

		new XmlHttpReader<ArrayList>(context, new ArrayList(), context)
				.execute("http://cms.example/tv/channels.rss");

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse(channels.get(position).getLink())));
			}
		});
	}

	@Override
	public void continueNext(ArrayList items) {
		channels = items;
		lv.setAdapter(new NewsListViewAdapter<RssItem>(context,
				R.layout.list_view, channels));
	}
}
