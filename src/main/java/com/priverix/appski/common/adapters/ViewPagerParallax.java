package com.priverix.appski.common.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager that draws a bitmap behind its pages, scaled to its height and scrolled across its
 * width more slowly than the pages.
 */
public class ViewPagerParallax extends ViewPager {
	private Bitmap background;
	private int maxPages = 1;
	private Rect src = new Rect();
	private Rect dst = new Rect();

	public ViewPagerParallax(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void set_max_pages(int maxPages) {
		this.maxPages = maxPages;
	}

	public void setBackgroundAsset(int rawRes) {
		background = BitmapFactory.decodeStream(getResources().openRawResource(rawRes));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (background != null && getWidth() > 0 && getHeight() > 0) {
			// The part of the bitmap one page shows, and how far it moves over all pages.
			float visible = (float) getWidth() * background.getHeight() / getHeight();
			float free = Math.max(0, background.getWidth() - visible);
			float x = 0;
			if (maxPages > 1) {
				x = free * getScrollX() / (getWidth() * (maxPages - 1));
				x = Math.max(0, Math.min(free, x));
			}
			src.set((int) x, 0, (int) (x + visible), background.getHeight());
			dst.set(getScrollX(), 0, getScrollX() + getWidth(), getHeight());
			canvas.drawBitmap(background, src, dst, null);
		}
		super.onDraw(canvas);
	}
}
