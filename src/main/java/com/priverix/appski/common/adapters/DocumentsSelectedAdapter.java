/*
 * Shows documents as rows of title plus checkbox, and writes each checkbox change back into that
 * Document's checked flag. A row's checkbox state is restored from the document on every getView.
 * Checked state therefore lives in the shared list of documents, which the caller owns, not in the
 * views, so it survives row recycling.
 */
package com.priverix.appski.common.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priverix.appski.R;
import com.priverix.appski.common.model.Document;

import java.util.List;

public class DocumentsSelectedAdapter<T> extends ArrayAdapter<T> {
	private int resource; 
	private int positionOnList;
	private LayoutInflater inflater; 
	private Context context; 
	private List<Document> selectedDocuments;
	/**
	 * Overwritten on every getView, so after the call it refers to the row most recently bound.
	 */
	private View view;
	public DocumentsSelectedAdapter(Context ctx, int resourceId, List<Document> objects ) { 
		super( ctx, resourceId ); 
		resource = resourceId; 
		inflater = LayoutInflater.from( ctx ); 
		context = ctx; 
		selectedDocuments = objects; 
	} 
	
	@Override 
	public View getView( final int position, View convertView, ViewGroup parent ) { 
		
		positionOnList = position;
		
		view = convertView;
	  ViewHolder holder; 
	  if(convertView == null){ 
	    view = (LinearLayout)inflater.inflate(resource, parent, false); 
	    holder = new ViewHolder(); 
	    holder.text = (TextView)view.findViewById( R.id.selectableService );
	    holder.checkBox = (CheckBox) view.findViewById(R.id.checkBoxService);
	    // Set only when the row is first inflated. A recycled row keeps the index of the position
	    // it was created for.
	    holder.index = position;
	    
	    view.setTag( holder ); 
	  } else { 
	    holder = (ViewHolder)view.getTag(); 
	  } 
	  holder.text.setText( selectedDocuments.get(position).getTitle() );
	  holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				ViewHolder holder =(ViewHolder) view.getTag();
				if (isChecked) {
					selectedDocuments.get(holder.index).setChecked(true);
				}
				else {
					selectedDocuments.get(holder.index).setChecked(false);
				}
				
			}
		});
	  final CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkBoxService);
	  // A CompoundButton keeps only one change listener, so this one, which writes to the document
	  // at this call's position, replaces the one set just above.
	  checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					selectedDocuments.get(position).setChecked(true);
				}
				else {
					selectedDocuments.get(position).setChecked(false);
				}
				
			}
		});
	  // The listener is attached before setChecked. A recycled checkbox therefore fires this row's
	  // listener, which writes back the same value, instead of changing the previous row's
	  // document.
	  checkBox.setChecked(selectedDocuments.get(position).isChecked());
	  return view; 
	}
	
	@Override  
	public int getCount() { 
	// Counts the documents passed in, because super was given no objects.
	return selectedDocuments.size();  
	} 
	
	@Override 
	public long getItemId( int position ) { 
	return 0L; 
	} 
	
	private static class ViewHolder { 
	public CheckBox checkBox;
	public TextView text;
	public int index;
	}

}
