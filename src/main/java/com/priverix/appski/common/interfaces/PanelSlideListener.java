package com.priverix.appski.common.interfaces;

import android.view.View;

/**
 * Listener for monitoring events about sliding panes.
 */
public interface PanelSlideListener {
	/**
	 * Called when a sliding pane's position changes.
	 * 
	 * @param view
	 *            The child view that was moved
	 * @param slideOffset
	 *            The new offset of this sliding pane within its range, from 0-1
	 */
	public void onPanelSlide(View view, float slideOffset);

	/**
	 * Called when a sliding pane becomes slid completely open. The pane may or may not
	 * be interactive at this point depending on how much of the pane is visible.
	 * 
	 * @param view
	 *            The child view that was slid to an open position, revealing other
	 *            panes
	 */
	public void onPanelExpanded(View view);

	/**
	 * Called when a sliding pane becomes slid completely closed. The pane is now guaranteed
	 * to be interactive. It may now obscure other views in the layout.
	 * 
	 * @param view
	 *            The child view that was slid to a collapsed position
	 */
	public void onPanelCollapsed(View view);
}
