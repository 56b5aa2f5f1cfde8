/*
 * Builds the second category grid from the Categories screen's second menu list, showing a
 * drawable and a title per cell. The constructor maps each item title to a drawable id and fills
 * static maps from position to drawable, title and category id. These maps belong to this class
 * and are separate from the first grid adapter's. getView inflates a new cell for every call and
 * sizes it from iconWidth and iconHeight, which must be set before the grid is drawn.
 */
package com.priverix.appski.common.adapters;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priverix.appski.Categories;
import com.priverix.appski.R;
import com.priverix.appski.common.model.MenuItem;
import com.priverix.appski.util.AppskiUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

@SuppressLint({"UseSparseArrays", "DefaultLocale"})
public class ImageAdapterSecondMainMenu extends BaseAdapter {
	private int iconHeight;
    private int iconWidth;
    public int pager;

    public ImageAdapterSecondMainMenu(Categories c, Resources resources, int pager) {
        mContext = c;
        mResources = resources;
        this.pager = pager;
        // Inflates with the application context rather than the activity context.
        inflater = LayoutInflater.from( mContext.getApplicationContext() ); 
        try {
			// Replaces the static map on each construction. A JSONException leaves the previous
			// map, or null if there was none.
			mThumbIds = createImageMap();
		} catch (JSONException e) {
			Log.e(getClass().getCanonicalName(),e.getLocalizedMessage());
		}
    }
    
    private Resources mResources;
    
    private Categories mContext;
    private LayoutInflater inflater;

    public int getCount() {
        return mContext.getMenuItems2().size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
        
    }

	// The recycled convertView is ignored, so every call inflates a new cell.
	public View getView(int position, View convertView, ViewGroup parent) {	
		LinearLayout cell = (LinearLayout) inflater.inflate(
				R.layout.categories_gridview_item, parent, false);
		ImageView iconImage = (ImageView) cell
				.findViewById(R.id.imageView1);
		TextView v = (TextView) cell.findViewById(R.id.textView1);

		// Both icon dimensions are 0 until the setters run, which would give a cell of 0x5.
		int targetSize = Math.min(iconWidth, iconHeight);
		cell.setLayoutParams(new AbsListView.LayoutParams(targetSize,
				targetSize + 5));
		// The percentage is integer-divided before it becomes a float. With targetSize 80 the
		// margin is 24 and the icon is 56x56. With 105 the margin is 31 and the icon is 74x74.
		float iconMargin = (targetSize * 30) / 100;
		int iconSize = (int) (targetSize - iconMargin);
		iconImage.setLayoutParams(new LinearLayout.LayoutParams(iconSize, iconSize));
		// Positions come from createImageMap, so they are 0 to getCount()-1 as long as the menu
		// list has not changed since construction.
		int icon_id = mThumbIds.get(position);

		iconImage.setImageResource(icon_id);

		v.setText(AppskiUtils.overwriteCategoryMenuName(mStrungs.get(position)));

		return cell;
	}
    
    /**
     * A map for Menu Items Names
     */
    public static Map<Integer, String> mStrungs = new HashMap< Integer, String >();
    
    /**
     * A map to keep category ids
     */
    public static Map<Integer, Integer> sPositionToCategoryMap = new HashMap< Integer, Integer >();
    
	@SuppressLint("DefaultLocale")
	private Map<Integer, Integer> createImageMap() throws JSONException {
		Map<Integer, Integer> map = new HashMap<Integer, Integer>();
		List<MenuItem> list = this.mContext.getMenuItems2();
        for (int i = 0; i < list.size(); i++) {
        	MenuItem item = list.get(i);
        	// Titles become resource names by dropping slashes, lowercasing and removing
        	// whitespace. Android's getIdentifier returns 0 when no drawable has that name.
        	String drawableName = item.getTitle().replace("/", "");
        	drawableName = drawableName.toLowerCase();
        	drawableName = drawableName.replaceAll("\\s","");
            Integer resourceID = mResources.getIdentifier(drawableName,"drawable","com.priverix.appski");
            map.put(i, resourceID);
            mStrungs.put(i, item.getTitle());
            // Static and never cleared, so entries are only overwritten by position. A shorter
            // list leaves higher positions from an earlier build in place.
            sPositionToCategoryMap.put(i, item.getId());
        }

        return map;
	}

	/**
	 * A map of drawable ids by grid position
	 */
	public static Map<Integer, Integer> mThumbIds;

    public int getIconHeight() {
		return iconHeight;
	}

	public void setIconHeight(int iconHeight) {
		this.iconHeight = iconHeight;
	}

	public int getIconWidth() {
		return iconWidth;
	}

	public void setIconWidth(int iconWidth) {
		this.iconWidth = iconWidth;
	}
}
