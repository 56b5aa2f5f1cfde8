package com.priverix.appski.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Container for the calendar's drawer in layouts.
 */
public class MultiDirectionSlidingDrawer extends LinearLayout {

	public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
