/*
 * Binds a list of Currency objects to list rows, each showing the currency code, its conversion
 * rate and a matching flag image. Rows reuse inflated views through a ViewHolder kept in the
 * view's tag. The last two characters of the rate are drawn in white with a span. Row count comes
 * from the list passed to the constructor, not from ArrayAdapter's own storage, which stays empty
 * because super is given no objects.
 */
package com.priverix.appski.common.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priverix.appski.R;
import com.priverix.appski.common.model.Currency;

import java.util.List;

public class CurrencyAdapter<T> extends ArrayAdapter<T> {
	  private int resource; 
	  private LayoutInflater inflater; 
	  private Context context; 
	  /**
	   * The list is kept by reference, so changes to it show up at the next getView or getCount.
	   */
	  private List<Currency> currencies;
	  public CurrencyAdapter(Context ctx, int resourceId, List<Currency> objects ) { 
	    super( ctx, resourceId ); 
	    
	    resource = resourceId; 
	    inflater = LayoutInflater.from( ctx ); 
	    context = ctx; 
	    currencies = objects; 
	    
	  } 
	  
	  @Override 
	  public View getView( int position, View convertView, ViewGroup parent ) { 
	    ViewHolder holder; 
	    // A fresh row is inflated and its three child views looked up once. The holder is stored
	    // in the tag, so recycled rows skip findViewById.
	    if(convertView == null){ 
	      convertView = (LinearLayout)inflater.inflate(resource, parent, false); 
	      holder = new ViewHolder(); 
	      holder.text = (TextView)convertView.findViewById( R.id.listViewCurrencyState );
	      holder.converterRate = (TextView)convertView.findViewById( R.id.listViewCurrencyRate ); 
	      holder.images = (ImageView)convertView.findViewById( R.id.currencyImage );
	      convertView.setTag( holder ); 
	    } else { 
	      holder = (ViewHolder)convertView.getTag(); 
	    } 
	    
	    holder.text.setText( currencies.get(position).getStateCode() );
	    
	    // The rate string's length is the end of the white span. For "61.50" the length is 5, so
	    // characters 3 to 5 ("50") turn white.
	    int lastIndex = (currencies.get(position).getConversionRate().length());
	    Spannable wordtoSpan = new SpannableString(currencies.get(position).getConversionRate());
	    
	    // Rates shorter than two characters get no span, because lastIndex-2 would be negative and
	    // setSpan would throw.
	    if(lastIndex>=2){
	    ForegroundColorSpan spanTextColor = new ForegroundColorSpan(Color.WHITE);
	    wordtoSpan.setSpan(spanTextColor, lastIndex-2, lastIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

	    	holder.converterRate.setText(wordtoSpan);	    
	    }else{
	    	holder.converterRate.setText(currencies.get(position).getConversionRate());
		    }

	    
	    // Each code is tested separately. A matching code sets the flag as the background and
	    // records its drawable id in the view's tag.
	    if(currencies.get(position).getStateCode().equals("MKD")){
		    holder.images.setBackgroundResource( R.drawable.mkd_img); 
		    holder.images.setTag(R.drawable.mkd_img);
	    }
	    if(currencies.get(position).getStateCode().equals("AUD")){
	    	holder.images.setBackgroundResource( R.drawable.aud_img); 
	    	holder.images.setTag(R.drawable.aud_img);
	    }
	    if(currencies.get(position).getStateCode().equals("CAD")){
	    	holder.images.setBackgroundResource( R.drawable.cad_img); 
	    	holder.images.setTag(R.drawable.cad_img);
	    }
	    if(currencies.get(position).getStateCode().equals("CHF")){
	    	holder.images.setBackgroundResource( R.drawable.chf_img); 
	    	holder.images.setTag(R.drawable.chf_img);
	    }
	    if(currencies.get(position).getStateCode().equals("DKK")){
	    	holder.images.setBackgroundResource( R.drawable.dkk_img); 
	    	holder.images.setTag(R.drawable.dkk_img);
	    }
	    if(currencies.get(position).getStateCode().equals("EUR")){
	    	holder.images.setBackgroundResource( R.drawable.eur_img); 
	    	holder.images.setTag(R.drawable.eur_img);
	    }
	    if(currencies.get(position).getStateCode().equals("GBP")){
	    	holder.images.setBackgroundResource( R.drawable.gbp_img);
	    	holder.images.setTag(R.drawable.gbp_img);
	    }

	    if(currencies.get(position).getStateCode().equals("SEK")){
	    	holder.images.setBackgroundResource( R.drawable.sek_img); 
	    	holder.images.setTag(R.drawable.sek_img);
	    }
	    if(currencies.get(position).getStateCode().equals("USD")){
	    	holder.images.setBackgroundResource( R.drawable.usd_img); 
	    	holder.images.setTag(R.drawable.usd_img);
	    }
	    	
	    return convertView; 
	  } 
	  
	  @Override  
	  public int getCount() { 
	    // Overridden because super was built without the list, so ArrayAdapter's own count would
	    // be zero.
	    return currencies.size();  
	  } 
	  
	  @Override 
	  public long getItemId( int position ) { 
	    // Every row reports id 0, so ids cannot tell rows apart.
	    return 0L; 
	  } 
	  
	  /**
	   * Caches a row's child views so recycled rows are rebound without searching the view tree
	   * again.
	   */
	  private class ViewHolder { 
	    public ImageView images;
	    public TextView text;
	    public TextView converterRate;
	  }

	}
