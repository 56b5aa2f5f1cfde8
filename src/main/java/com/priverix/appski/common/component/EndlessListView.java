/*
 * ListView that works with an EndlessAdapter and an EndlessListener. When the last row becomes
 * visible, onScroll sets isLoading, adds the footer and calls loadData. The caller must answer
 * with addNewData, which clears isLoading, removes the footer and appends the rows. Call
 * setLoadingView, setAdapter and setListener before scrolling starts.
 */
package com.priverix.appski.common.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.priverix.appski.common.adapters.EndlessAdapter;
import com.priverix.appski.common.model.LyricsModel;

import java.util.ArrayList;

/**
 * ListView that asks its listener for the next page when scrolled to the end, showing the loading
 * view as a footer until the page arrives. An empty page ends the paging.
 */
public class EndlessListView extends ListView implements AbsListView.OnScrollListener {

	public interface EndlessListener {
		void loadData();
	}

	private View footer;
	private EndlessAdapter adapter;
	private EndlessListener listener;
	private boolean isLoading = false;
	/**
	 * An empty page clears this for good; nothing sets it back to true.
	 */
	private boolean hasMore = true;

	public EndlessListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
	}

	public void setLoadingView(int layout) {
		footer = LayoutInflater.from(getContext()).inflate(layout, null);
	}

	public void setAdapter(EndlessAdapter adapter) {
		super.setAdapter(adapter);
		this.adapter = adapter;
	}

	public void setListener(EndlessListener listener) {
		this.listener = listener;
	}

	public void addNewData(ArrayList<LyricsModel> data) {
		if (data.isEmpty()) {
			hasMore = false;
		}
		isLoading = false;
		removeFooterView(footer);
		adapter.addAll(data);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// No load starts before the first rows arrive or while another load is pending.
		if (adapter == null || adapter.getCount() == 0 || listener == null || isLoading || !hasMore) {
			return;
		}
		// For example, first visible 10 plus 5 visible reaches the total of 15, so the next page
		// is requested.
		if (firstVisibleItem + visibleItemCount >= totalItemCount) {
			isLoading = true;
			addFooterView(footer);
			listener.loadData();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
