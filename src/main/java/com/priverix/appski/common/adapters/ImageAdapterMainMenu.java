/*
 * Builds the first category grid: each cell shows a drawable and a title taken from the Categories
 * screen's first menu list. The constructor resolves each item title to a drawable id, filling
 * static maps from position to drawable, title and category id that other code can read. getView
 * draws the cell whose drawable is the events icon with a separate layout, which downloads all
 * events and shows a badge counting those newer than the saved timestamp. Every other cell is a
 * plain icon and title sized from iconWidth and iconHeight, so the setters must run before the
 * grid is drawn.
 */
package com.priverix.appski.common.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priverix.appski.Categories;
import com.priverix.appski.EventsList;
import com.priverix.appski.R;
import com.priverix.appski.common.interfaces.Flow;
import com.priverix.appski.common.model.Event;
import com.priverix.appski.common.model.MenuItem;
import com.priverix.appski.util.AppskiUtils;
import com.priverix.appski.util.JsonHttpReader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

@SuppressLint({"UseSparseArrays", "DefaultLocale"})
public class ImageAdapterMainMenu extends BaseAdapter {
	private int iconHeight;
    private int iconWidth;
    // Stored from the constructor; nothing in this class reads it.
    public int pager;
    
    // Static, so it points to the badge of the events cell built most recently.
    public static TextView badge;

    public ImageAdapterMainMenu(Categories c, Resources resources, Context context, int pager) {
        mContext = c;
        mResources = resources;
        this.pager = pager;
        inflater = LayoutInflater.from( context ); 
        try {
			// The static map is replaced each time an adapter is built. A JSONException leaves it
			// as it was, which is null before the first success.
			mThumbIds = createImageMap();
		} catch (JSONException e) {
			Log.e(getClass().getCanonicalName(),e.getLocalizedMessage());
		}
    }
    
    private Resources mResources;
    
    private Categories mContext;
    private LayoutInflater inflater;

    public int getCount() {
    	
        return mContext.getMenuItems1().size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
        
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
    	// A new cell is inflated on every call and passed to createImage as the view to fill. The
    	// recycled convertView is used only for the events cell.
    	View v = (LinearLayout)inflater.inflate(R.layout.categories_gridview_item, parent, false);
        // The events cell is recognised by its drawable id, not by its position.
        if (mThumbIds.get(position) == R.drawable.events) {
        	v = createLayout(position, convertView);
		}
        else {
			v = createImage(position, v);
		}
        
        return v;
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
        List<MenuItem> list = this.mContext.getMenuItems1();
        for (int i = 0; i < list.size(); i++) {
        	MenuItem item = list.get(i);
        	String drawableName = item.getTitle().replace("/", "");
        	drawableName = drawableName.toLowerCase();
        	drawableName = drawableName.replaceAll("\\s","");
            // Titles become resource names by dropping slashes, lowercasing and removing
            // whitespace. For example, "Food / Drink" becomes "fooddrink". Android's getIdentifier
            // returns 0 when no drawable has that name.
            Integer resourceID = mResources.getIdentifier(drawableName,"drawable","com.priverix.appski");
            map.put(i, resourceID);
            sPositionToCategoryMap.put(i, item.getId());
            mStrungs.put(i, item.getTitle());
        }

        return map;
    }
    
    private View createImage(int position, View convertView)
    {
    	// The passed-in view is filled only when it is not null, and the same view is returned.
    	if(convertView!=null){
			ImageView iconImage = (ImageView) convertView.findViewById(R.id.imageView1);
			TextView v = (TextView) convertView.findViewById(R.id.textView1);
			
			// The cell is a square of the smaller icon dimension, 5 px taller, and the icon takes
			// 70%. The percentage is integer-divided before the float: targetSize 105 gives iconMargin
			// 31 and an icon of 74x74.
			int targetSize = Math.min(iconWidth, iconHeight);
            convertView.setLayoutParams(new AbsListView.LayoutParams(targetSize,targetSize+5));
            float iconMargin = (targetSize*30)/100;         
            int iconSize = (int) (targetSize - iconMargin);
            iconImage.setLayoutParams(new LinearLayout.LayoutParams(iconSize, iconSize));
		    int icon_id = mThumbIds.get(position);
		    
        	iconImage.setImageResource(icon_id);
        	
        	v.setText(AppskiUtils.overwriteCategoryMenuName(mStrungs.get(position)));
		}
    	
    	return convertView;
    }
    
	private View createLayout(int position, View convertView) 
	{
		// A new menu_item layout is inflated on every call, so a download is started each time
		// this cell is drawn.
		LinearLayout cellLayout = (LinearLayout) LayoutInflater.from(mContext).
                inflate(R.layout.menu_item, null);
				
		View v = cellLayout;
		
		badge = (TextView)v.findViewById(R.id.pushNotification);
		TextView menuTitle = (TextView)v.findViewById(R.id.textView1);
		badge.setVisibility(View.INVISIBLE);
		JsonHttpReader reader = new JsonHttpReader(new Flow() {
			@Override
			public void continueNext(JSONArray result, Integer caller) {
				long lastDate =EventsList.getSavedEvents(mContext);
				try {
					int counter = 0;
					for (Event event : EventsList.parseAllEvents(result)) {
						// Counts events whose published time is later than the saved value. For
						// example, with 2 of 5 events newer, the badge ends at "2".
						if (lastDate < event.getPublishedDate().getTime()) {
							counter++;
						}
						// The badge is rewritten after each event, so its final text reflects the
						// whole count. An empty result leaves it invisible, as set above.
						if (counter > 0) {
							badge.setText(String.valueOf(counter));
							badge.setVisibility(View.VISIBLE);
						}
						else {
							badge.setText("");
							badge.setVisibility(View.INVISIBLE);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, JsonHttpReader.DEFAULT, mContext);
		reader.execute("http://cms.example/android.php?action=allevents");
		
		ImageView imageView = (ImageView) v.findViewById(R.id.menuImage);
		
        menuTitle.setText(AppskiUtils.overwriteCategoryMenuName(mStrungs.get(position)));
		
		int targetSize = Math.min(iconWidth, iconHeight);
		
		cellLayout.getLayoutParams();
		imageView.getLayoutParams();
        // Uses the same sizing as createImage. With targetSize 80 the cell is 80x85, the margin is
        // 24 and the icon is 56x56.
        cellLayout.setLayoutParams(new AbsListView.LayoutParams(targetSize,targetSize+5));
        float iconMargin = (targetSize*30)/100;         
        int iconSize = (int) (targetSize - iconMargin);
        imageView.setLayoutParams(new RelativeLayout.LayoutParams(iconSize, iconSize));
        
	    return cellLayout;
	}
    
    /**
     * A map of Ids which indicate the image id and the placement of the image in the menu item grid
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
