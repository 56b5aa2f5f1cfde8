/*
 * Shows LyricsModel items as single-line rows and picks the Macedonian or English title by a
 * language code fixed at construction. It reuses the row view that Android passes in and only
 * inflates a new one when there is none. Count, items and ids all come from the list given to the
 * constructor.
 */
package com.priverix.appski.common.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.priverix.appski.R;
import com.priverix.appski.common.model.LyricsModel;

import java.util.ArrayList;
import java.util.List;

public class EndlessAdapter extends ArrayAdapter<LyricsModel>{
	
	private Context ctx;
	private int layoutId;
	private List<LyricsModel> itemList;
	private String language;
    /**
     * The same list goes to ArrayAdapter and to itemList, so both see the same items.
     */
    public EndlessAdapter(Context ctx, String language, ArrayList<LyricsModel> items, int layoutId) {
        super(ctx, layoutId, items);
        this.itemList = items;
        this.ctx = ctx;
        this.layoutId=layoutId;
        this.language = language;
    }
    
    @Override
	public int getCount() {
		return itemList.size();
	}

	@Override
	public LyricsModel getItem(int position) {
		return itemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids come from the item's hashCode, so equal items, or items whose hashCodes collide,
		// share an id.
		return itemList.get(position).hashCode();
	}
	
    public View getView(int position, View convertView, ViewGroup parent) {
    	 View v = convertView;

         if(v==null) {
            LayoutInflater vi = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(layoutId, parent, false);
        }

         LyricsModel item = itemList.get(position);
         TextView titleView = (TextView) v.findViewById(R.id.listViewItem);
 		// Only the exact code "mk" selects the Macedonian title. Any other value shows the English
 		// one.
 		if(language.equals("mk")){
 			titleView.setText(item.getTitle_mk());
 		}else{
 			titleView.setText(item.getTitle_en());
 	}
		return v;
    }
}
