/*
 * Downloads an XML rate feed on a background thread, keeps the items whose title names one of nine
 * currency codes, and then drives a converter screen with them on the UI thread. doInBackground
 * fills the caller's currencyList with every item that has both a title and a description. It
 * copies the matching entries, with trimmed codes and numeric rates, into currencies, which
 * becomes the adapter's data. onPostExecute saves a copy of that list through Repository and,
 * unless lazy loading was requested, picks one base currency, which sits alone in the static
 * currencyActive and is removed from the list. List clicks swap the base with the clicked row, and
 * text edits multiply each row's relative rate by the typed amount.
 */
package com.priverix.appski.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priverix.appski.R;
import com.priverix.appski.common.adapters.CurrencyAdapter;
import com.priverix.appski.common.model.Currency;
import com.priverix.appski.common.model.Flower;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * The context passed to any constructor must be an Activity, because onPostExecute casts it to
 * call Activity methods.
 */
public class ParseXmlAsync extends AsyncTask<String, Integer, List<Currency>>{
	/**
	 * Supplied by the caller and appended to while parsing, so it ends up holding every complete
	 * item, including those filtered out later.
	 */
	private List<Currency>   		currencyList;
	/**
	 * The item being filled between an opening and a closing item tag; a new object replaces it at
	 * each item.
	 */
	private Currency 				currencyObj;
	private Context 				context;
	private ListView 				currencyListView;
	private EditText 	    		 editTextConvert;
	/**
	 * Filtered result; doInBackground returns this same list, so it is also the adapter's data,
	 * and removing or replacing entries here changes the rows shown.
	 */
	private  List<Currency> 		 currencies = new ArrayList<Currency>();
	/**
	 * Static, as are currentCurrency and currencyActive, so each new instance replaces the values
	 * that every other reader of these fields sees.
	 */
	public   static CurrencyAdapter  adapter;
	/**
	 * The base currency; the constructors write it through this, which still assigns the shared
	 * static field.
	 */
	public   static Currency 	     currentCurrency;
	/**
	 * Starts false, and convertValue recalculates only while it stays false.
	 */
	private  boolean				 converterIsSet = false;
	/**
	 * Holds the one base currency at index 0; the click and setup paths clear it and then add a
	 * single entry.
	 */
	public   static List<Currency>   currencyActive; 
	/**
	 * One-entry holder used while the clicked currency and the base currency trade places.
	 */
	private  List<Currency>   		 currenciesToBeActivated = new ArrayList<Currency>();
	private  ImageView 				 imageView;
	private  TextView 				 countryCode;
	private  RelativeLayout 		 relativeLayout;
	/**
	 * When true, onPostExecute stops after saving the list and never touches the converter views.
	 */
	private boolean 				 lazyLoadCurrencyList = false;
	/**
	 * Cast to Flower in initConverterOnPostExecute; when non-null, its currency selects the row
	 * whose view is inspected.
	 */
	private Object 					 objectToConvert;
	private String 					 valueFromConvertedList;
	/**
	 * Set by any download or parse failure; onPostExecute then shows an error dialog and saves
	 * nothing.
	 */
	private boolean 				 errorOccured = false;

	/**
	 * Converter setup with no Flower, so initConverterOnPostExecute makes MKD the base currency if
	 * the feed has it.
	 */
	public ParseXmlAsync(List<Currency> currencyList, Currency currencyObj,
			Context context, ListView currencyListView, Currency currency, List<Currency> currencyactive,
			EditText editTextConvert, ImageView imageView, TextView countryCode, RelativeLayout relativeLayout) {
		super();
		this.currencyList = currencyList;
		this.currencyObj = currencyObj;
		this.context = context;
		this.currencyListView = currencyListView;
		this.currentCurrency = currency;
		this.currencyActive = currencyactive;
		this.editTextConvert = editTextConvert;
		this.imageView = imageView;
		this.countryCode = countryCode;
		this.relativeLayout = relativeLayout;
	}
	
	/**
	 * Same as the constructor above, plus a Flower-typed object whose currency chooses the row
	 * used when setting the base currency.
	 */
	public ParseXmlAsync(List<Currency> currencyList, Currency currencyObj,
			Context context, ListView currencyListView, Currency currency, List<Currency> currencyactive,
			EditText editTextConvert, ImageView imageView, TextView countryCode, RelativeLayout relativeLayout, Object objectToConvert,
			String valueFromConvertedList) {
		super();
		this.currencyList = currencyList;
		this.currencyObj = currencyObj;
		this.context = context;
		this.currencyListView = currencyListView;
		this.currentCurrency = currency;
		this.currencyActive = currencyactive;
		this.editTextConvert = editTextConvert;
		this.imageView = imageView;
		this.countryCode = countryCode;
		this.relativeLayout = relativeLayout;
		this.objectToConvert = objectToConvert;
		this.valueFromConvertedList = valueFromConvertedList;
	}
	
	/**
	 * All view fields stay null here; onPostExecute reaches those views only when
	 * lazyloadcurrencylist is false.
	 */
	public ParseXmlAsync(boolean lazyloadcurrencylist, List<Currency> currencyList, Currency currencyObj, Context context)
	{
		super();
		this.lazyLoadCurrencyList = lazyloadcurrencylist;
		this.currencyList = currencyList;
		this.currencyObj = currencyObj;
		this.context = context;
	}
	@Override
	protected List<Currency> doInBackground(String... params) {
		// Declared outside the try so the finally block can close it on both success and failure.
		InputStream stream = null;
		try {
			 // params[0] is the feed address; a malformed value is caught below and only sets
			 // errorOccured.
			 URL url = new URL(params[0]);
			 stream = url.openConnection().getInputStream();
			 XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			 
			 factory.setNamespaceAware(false);
			 
			 XmlPullParser xpp = factory.newPullParser();
			 xpp.setInput(stream, "UTF-8");
			 
			 // The two flags record which fields of the current item have been read; whichever
			 // field arrives second adds the item to currencyList, so an item is added once
			 // whatever the field order.
			 boolean insideItem = false;
			 boolean descIsSet = false;
			 boolean titleIsSet = false;
			 
			 int eventType = xpp.getEventType();

			    while (eventType != XmlPullParser.END_DOCUMENT) {

			        if (eventType == XmlPullParser.START_TAG) {

			            // Tag names are compared ignoring case, so ITEM and Title match too.
			            if (xpp.getName().equalsIgnoreCase("item")) {
			            	insideItem = true;
			            	currencyObj = new Currency();
			            	
			            } else if (xpp.getName().equalsIgnoreCase("description")) {
			                if (insideItem){
			                	// nextText returns the element's text and leaves the parser on the
			                	// closing tag, which the next() call at the bottom of the loop
			                	// then passes.
			                	currencyObj.setConversionRate(xpp.nextText());
			                	descIsSet = true;
			                	
			                	if(titleIsSet) {
			                		currencyList.add(currencyObj);
			                	}
			                }
			            } else if (xpp.getName().equalsIgnoreCase("title")) {
			                if (insideItem){
			                	currencyObj.setStateCode(xpp.nextText());
			                	titleIsSet = true;
			                	
			                	if(descIsSet) {
			                		currencyList.add(currencyObj);
			                	}
			                }
			            }
			        } else if (eventType == XmlPullParser.END_TAG
			                && xpp.getName().equalsIgnoreCase("item")) {
			            // Resetting at the closing item tag stops one item's flags from counting
			            // toward the next.
			            insideItem = false;
			            descIsSet = false;
		                titleIsSet = false;
			        }

			        eventType = xpp.next();
		        }
			 } catch (MalformedURLException e) {
					e.printStackTrace();
					errorOccured = true;
			 } catch (XmlPullParserException e) {
					e.printStackTrace();
					errorOccured = true;
			 } catch (IOException e) {
					e.printStackTrace();
					errorOccured = true;
			 } finally {
					try {
						if (stream != null)
							stream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
			 }
			 
			 // Each check reads the code as trimmed by the checks above it, so an entry trimmed to
			 // "AUD" no longer contains any later code. A title such as "CAD/XYZ" becomes "CAD",
			 // and its description is reduced to a bare number that seeds both the current and the
			 // original rate.
			 for(int i = 0; i < currencyList.size(); i++) {
				 // Only MKD needs the trailing slash, so a title with MKD after the slash does not
				 // match this check.
				 if(currencyList.get(i).getStateCode().contains("MKD/")){
					 int typeInd = currencyList.get(i).getStateCode().indexOf("/");
					 currencyList.get(i).setStateCode(currencyList.get(i).getStateCode().substring(0, typeInd));
					 currencyList.get(i).setConversionRate(extractRate(currencyList.get(i).getConversionRate()));
					 currencyList.get(i).setCurrentConverted(currencyList.get(i).getConversionRate());
					 currencyList.get(i).setOriginalConvertRate(currencyList.get(i).getConversionRate());
					 currencies.add(currencyList.get(i));
				 }
				 
				 if(currencyList.get(i).getStateCode().contains("AUD")){
					 int typeInd = currencyList.get(i).getStateCode().indexOf("/");
					 currencyList.get(i).setStateCode(currencyList.get(i).getStateCode().substring(0, typeInd));
					 currencyList.get(i).setConversionRate(extractRate(currencyList.get(i).getConversionRate()));
					 currencyList.get(i).setCurrentConverted(currencyList.get(i).getConversionRate());
					 currencyList.get(i).setOriginalConvertRate(currencyList.get(i).getConversionRate());
					 currencies.add(currencyList.get(i));
				 }
				 
				 if(currencyList.get(i).getStateCode().contains("CAD")){
					 int typeInd = currencyList.get(i).getStateCode().indexOf("/");
					 currencyList.get(i).setStateCode(currencyList.get(i).getStateCode().substring(0, typeInd));
					 currencyList.get(i).setConversionRate(extractRate(currencyList.get(i).getConversionRate()));
					 currencyList.get(i).setCurrentConverted(currencyList.get(i).getConversionRate());
					 currencyList.get(i).setOriginalConvertRate(currencyList.get(i).getConversionRate());
					 currencies.add(currencyList.get(i));
				 }
				 
				 if(currencyList.get(i).getStateCode().contains("CHF")){
					 int typeInd = currencyList.get(i).getStateCode().indexOf("/");
					 currencyList.get(i).setStateCode(currencyList.get(i).getStateCode().substring(0, typeInd));
					 currencyList.get(i).setConversionRate(extractRate(currencyList.get(i).getConversionRate()));
					 currencyList.get(i).setCurrentConverted(currencyList.get(i).getConversionRate());
					 currencyList.get(i).setOriginalConvertRate(currencyList.get(i).getConversionRate());
					 currencies.add(currencyList.get(i));
				 }
				 
				 if(currencyList.get(i).getStateCode().contains("DKK")){
					 int typeInd = currencyList.get(i).getStateCode().indexOf("/");
					 currencyList.get(i).setStateCode(currencyList.get(i).getStateCode().substring(0, typeInd));
					 currencyList.get(i).setConversionRate(extractRate(currencyList.get(i).getConversionRate()));
					 currencyList.get(i).setCurrentConverted(currencyList.get(i).getConversionRate());
					 currencyList.get(i).setOriginalConvertRate(currencyList.get(i).getConversionRate());
					 currencies.add(currencyList.get(i));
				 }
				 
				 if(currencyList.get(i).getStateCode().contains("EUR")){
					 int typeInd = currencyList.get(i).getStateCode().indexOf("/");
					 currencyList.get(i).setStateCode(currencyList.get(i).getStateCode().substring(0, typeInd));
					 currencyList.get(i).setConversionRate(extractRate(currencyList.get(i).getConversionRate()));
					 currencyList.get(i).setCurrentConverted(currencyList.get(i).getConversionRate());
					 currencyList.get(i).setOriginalConvertRate(currencyList.get(i).getConversionRate());
					 currencies.add(currencyList.get(i));
				 }
				 
				 if(currencyList.get(i).getStateCode().contains("GBP")){
					 int typeInd = currencyList.get(i).getStateCode().indexOf("/");
					 currencyList.get(i).setStateCode(currencyList.get(i).getStateCode().substring(0, typeInd));
					 currencyList.get(i).setConversionRate(extractRate(currencyList.get(i).getConversionRate()));
					 currencyList.get(i).setCurrentConverted(currencyList.get(i).getConversionRate());
					 currencyList.get(i).setOriginalConvertRate(currencyList.get(i).getConversionRate());
					 currencies.add(currencyList.get(i));
				 }
				 
				 if(currencyList.get(i).getStateCode().contains("SEK")){
					 int typeInd = currencyList.get(i).getStateCode().indexOf("/");
					 currencyList.get(i).setStateCode(currencyList.get(i).getStateCode().substring(0, typeInd));
					 currencyList.get(i).setConversionRate(extractRate(currencyList.get(i).getConversionRate()));
					 currencyList.get(i).setCurrentConverted(currencyList.get(i).getConversionRate());
					 currencyList.get(i).setOriginalConvertRate(currencyList.get(i).getConversionRate());
					 currencies.add(currencyList.get(i));
				 }
				 
				 if(currencyList.get(i).getStateCode().contains("USD")){
					 int typeInd = currencyList.get(i).getStateCode().indexOf("/");
					 currencyList.get(i).setStateCode(currencyList.get(i).getStateCode().substring(0, typeInd));
					 currencyList.get(i).setConversionRate(extractRate(currencyList.get(i).getConversionRate()));
					 currencyList.get(i).setCurrentConverted(currencyList.get(i).getConversionRate());
					 currencyList.get(i).setOriginalConvertRate(currencyList.get(i).getConversionRate());
					 currencies.add(currencyList.get(i));
				 }
			 }
		
		// The same list object as the currencies field, which later code relies on when it edits
		// currencies while the adapter shows result.
		return currencies;
	}
	
	/**
	 * Runs on the UI thread after doInBackground; errorOccured is read here once the background
	 * work has finished.
	 */
	@Override
	protected void onPostExecute(List<Currency> result) {
		((Activity) context).setProgressBarIndeterminateVisibility(false);
		
		// A failed download or parse keeps the stored list as it was.
		if (errorOccured) {
			AppskiUtils.showInternetConnectionErrorDialog((Activity) context);
			return;
		}
		
		Repository.getInstance().init(context);
		// ArrayList.clone copies only the list, so the stored entries are the same Currency
		// objects that initConverterOnPostExecute and the listeners later change.
		Repository.getInstance().getStorage().setCurrency((ArrayList<Currency>)((ArrayList<Currency>)result).clone());
		Repository.getInstance().saveInformation(context);
		
		if (!lazyLoadCurrencyList)
			initConverterOnPostExecute(result);
	}
	
	/**
	 * Sets up the converter once the list is known: resets displayed amounts, attaches the
	 * adapter, chooses the base currency, then installs the click and text listeners that keep the
	 * amounts updated.
	 */
	private void initConverterOnPostExecute(List<Currency> result) {
		currencyActive = new ArrayList<Currency>();
		
		// conversionRate holds the amount shown per row from here on, so the feed rate kept in
		// originalConvertRate and currentConverted is what later calculations use.
		for(int i = 0; i < currencies.size(); i++) {
			currencies.get(i).setConversionRate("0");
		}
		
		adapter = new CurrencyAdapter<Currency>(context, R.layout.currency_list_item, result);
		currencyListView.setAdapter(adapter);
		
		// A null objectToConvert casts to a null Flower without error; the block below that
		// dereferences it runs only when it is non-null.
		Flower gift = (Flower) objectToConvert;
		
		int position = 0;
		
		// Without a Flower the base currency is MKD, removed from the shown list; if no MKD entry
		// exists, currencyActive stays empty.
		if(objectToConvert == null) {
			for(int i = 0; i < currencies.size(); i++) {
				if(currencies.get(i).getStateCode().equals("MKD")) {
					currentCurrency = currencies.get(i);
					
					currencyActive.add(currentCurrency);
					currencies.remove(currentCurrency);
					break;
				}
			}
			
		}
		
		if(objectToConvert != null) {
			Drawable drawable = null;
			
			// position stays 0 when no row has the Flower's currency, so the first row is used.
			for(int i = 0; i < result.size(); i++) {
				if(result.get(i).getStateCode().equals(gift.getCurrency())) {
					position = i;
					break;
				}
			}
			
			 // Builds a fresh row view from the adapter rather than using a row on screen; its
			 // images are only read, never shown.
			 View mainView = this.currencyListView.getAdapter().getView(position, null, null);
			
			setCurrencyForConvertingValue(mainView, position, imageView, drawable, gift);
		 }

		         // The listener's own imgView and drawable fields are never assigned, so the call
		         // passes a null drawable and the task's header imageView.
		         currencyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		        	 ImageView imgView;
		        	 Drawable drawable;
		             @Override
		             public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		            	 onListItemClick(view, position, imageView, drawable);
		             }
		        });
		   
		         //Convert value
		         	editTextConvert.addTextChangedListener(new TextWatcher() {
				
					// Fires on every keystroke, recalculating all rows from the current text.
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						convertValue(s);
					}
	
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	
					}
	
					public void afterTextChanged(Editable s) {
					
					}
		        });
	}
	
	/**
	 * Swaps the clicked currency with the base one, so the list keeps its size; copies the clicked
	 * row's flag to the header and recalculates each remaining row's relative rate and amount.
	 */
	private void onListItemClick(View view, int position, ImageView imgView, Drawable drawable) {
		relativeLayout.setAnimation(animation());
		 
		 ViewGroup mainView = (ViewGroup)view;
		 
		 currenciesToBeActivated.clear();
		 currenciesToBeActivated.add(0, currencies.get(position));
		 
		 // The old base currency takes the clicked row's place, and the clicked one becomes the
		 // only entry of currencyActive.
		 currencies.set(position, currencyActive.get(0));
		 currencyActive.clear();
		 currencyActive.add(0, currenciesToBeActivated.get(0));
		 adapter.notifyDataSetChanged();
		 
		 // The header update and the recalculation below run once for each ImageView found inside
		 // a RelativeLayout child of the row.
		 for(int t = 0; t < mainView.getChildCount(); t++) {
			 if(mainView.getChildAt(t) instanceof RelativeLayout) {
				 
				 ViewGroup mainChildRelativeLayout = (ViewGroup)mainView.getChildAt(t);
				 mainChildRelativeLayout.setAnimation(animation());
				 
				 for(int f = 0; f < mainChildRelativeLayout.getChildCount(); f++) {
					 if(mainChildRelativeLayout.getChildAt(f) instanceof ImageView) {
						 ImageView changeImgView = (ImageView)mainChildRelativeLayout.getChildAt(f);
						 
						 changeImgView.getTag();
						 Drawable d = changeImgView.getBackground();
						 
				    	 imageView.setBackgroundDrawable(d);
				    	 imageView.invalidate();
				    	 
				    	 countryCode.setText(currencyActive.get(0).getStateCode());
				    	
			    	    //Recalculate rates relative to the active currency
			    	    
			    	    for(int i=0;i<currencies.size();i++){
			    	        // Rate relative to the base: if the base's original rate is 61.5 and a
			    	        // row's is 55.0, the row's currentConverted becomes 55.0 / 61.5 ≈
			    	        // 0.894.
			    	        float first = Float.parseFloat(currencyActive.get(0).getOriginalConvertRate());
			    	        float second = Float.parseFloat(currencies.get(i).getOriginalConvertRate());
			    	        float newRate = second /  first;
			    	        currencies.get(i).setCurrentConverted(String.valueOf(newRate));

			    	        //Convert the value from the editText
				    	    if(editTextConvert.getText().toString().matches(".*[0-9].*")) {
				    	    	String value = editTextConvert.getText().toString();
				    	    	currencies.get(i).setConversionRate("0");
				    	    	float updatedConvertedRate = Float.parseFloat(currencies.get(i).getCurrentConverted());
				    	    	float finalValue = updatedConvertedRate * Float.parseFloat(value);
				    	    	 
				    	    	currencies.get(i).setConversionRate(String.valueOf(finalValue));
				    	    }
			    	    }
					 } 
				 }
			 }
		 }
		
		// Leaves the base currency holding its own feed rate rather than a rate relative to
		// another currency.
		currencyActive.get(0).setCurrentConverted(currencyActive.get(0).getOriginalConvertRate());
	}
	
	/**
	 * Chooses the base currency for the Flower path: the preferred system currency when one is set
	 * and found, otherwise the first row. It then updates the header from that choice and
	 * recalculates every row as a click does.
	 */
	private void setCurrencyForConvertingValue(View listItem, int position, ImageView imgView, Drawable drawable, Flower gift) {
		for(int i = 0; i < currencies.size(); i++) {
			if(gift != null) {
				// A non-empty preference that matches a row makes that row the base, and the
				// header image comes from getImageResource for that code.
				if(!PreferenceManager.getInstance(context).getDefaultSystemCurrency().equals("") && PreferenceManager.getInstance(context).getDefaultSystemCurrency().equals(currencies.get(i).getStateCode())) {
					currentCurrency = currencies.get(i);
					
					currencyActive.add(currentCurrency);
					currencies.remove(currentCurrency);
					
					imageView.setBackgroundResource(getImageResource(PreferenceManager.getInstance(context).getDefaultSystemCurrency()));
					
				 	break;
				}
				else if(PreferenceManager.getInstance(context).getDefaultSystemCurrency().equals("")) {
					currentCurrency = currencies.get(i);
					
					currencyActive.add(currentCurrency);
					currencies.remove(currentCurrency);
					
					break;
				}
			}
		}
		
		relativeLayout.setAnimation(animation());
		
		 ViewGroup mainView = (ViewGroup) listItem;
		 
		 currenciesToBeActivated.clear();
		 currenciesToBeActivated.add(0, currentCurrency);
		 
		 // currentCurrency may have been set by a constructor or an earlier run if no branch above
		 // matched; whatever it holds becomes the only base entry.
		 currencyActive.clear();
		 currencyActive.add(0, currenciesToBeActivated.get(0));
		 adapter.notifyDataSetChanged();
		 
		 for(int t = 0; t < mainView.getChildCount(); t++) {
			 if(mainView.getChildAt(t) instanceof RelativeLayout) {
				 
				 ViewGroup mainChildRelativeLayout = (ViewGroup)mainView.getChildAt(t);
				 mainChildRelativeLayout.setAnimation(animation());
				 
				 for(int f = 0; f < mainChildRelativeLayout.getChildCount(); f++) {
					 if(mainChildRelativeLayout.getChildAt(f) instanceof ImageView) {
						 ImageView changeImgView = (ImageView)mainChildRelativeLayout.getChildAt(f);
						 
						 changeImgView.getTag();
						 
						 // The header copies the row's image only when no preferred currency is
						 // set; otherwise the image chosen above stays.
						 if(PreferenceManager.getInstance(context).getDefaultSystemCurrency().equals("")) {
							 Drawable d = changeImgView.getBackground();
							 imageView.setBackgroundDrawable(d);
					    	 imageView.invalidate();
						 }
				    	 
				    	 countryCode.setText(currencyActive.get(0).getStateCode());
				    	
			    	    //Recalculate rates relative to the active currency
			    	    
			    	    for(int i=0;i<currencies.size();i++){
			    	        float first = Float.parseFloat(currencyActive.get(0).getOriginalConvertRate());
			    	        float second = Float.parseFloat(currencies.get(i).getOriginalConvertRate());
			    	        float newRate = second /  first;
			    	        currencies.get(i).setCurrentConverted(String.valueOf(newRate));

			    	        //Convert the value from the editText
				    	    if(editTextConvert.getText().toString().matches(".*[0-9].*")) {
				    	    	String value = editTextConvert.getText().toString();
				    	    	currencies.get(i).setConversionRate("0");
				    	    	float updatedConvertedRate = Float.parseFloat(currencies.get(i).getCurrentConverted());
				    	    	float finalValue = updatedConvertedRate * Float.parseFloat(value);
				    	    	 
				    	    	currencies.get(i).setConversionRate(String.valueOf(finalValue));
				    	    }
			    	    }
					 } 
				 }
			 }
		 }
		 // Dropping focus and hiding the soft keyboard leaves the converter showing its results
		 // after setup.
		 editTextConvert.clearFocus();
		 
		 InputMethodManager imm = (InputMethodManager)context.getSystemService(
			      Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(editTextConvert.getWindowToken(), 0);
		 
		 // Same reset as at the end of onListItemClick.
		 currencyActive.get(0).setCurrentConverted(currencyActive.get(0).getOriginalConvertRate());
	}
	
	/**
	 * Multiplies each shown row's relative rate by the typed amount and rounds it to two decimals;
	 * the base currency is not in currencies, so it is skipped.
	 */
	private void convertValue(CharSequence s) {
	
	    if(!converterIsSet) {
	    	for(int i=0;i<currencies.size();i++){
	    	
	    		// currentConverted must parse as a number. Text without a digit, such as empty text
	    		// or a lone ".", shows "0" rather than parsing.
	    		Double updatedConvertedRate = Double.parseDouble(currencies.get(i).getCurrentConverted());
	    		
	    		if(s.toString().matches(".*[0-9].*")) {
	    			Double finalValue = updatedConvertedRate * Double.parseDouble(s.toString());
	    			// Rounds half up to two decimals: 0.89431 × 100 = 89.431, ×100 = 8943.1, which
	    			// rounds to 8943 and divides back to 89.43.
	    			finalValue = (double)Math.round(finalValue * 100) / 100;
	    			currencies.get(i).setConversionRate(String.valueOf(finalValue));
	    			
	    			}
	    		else {
	    			currencies.get(i).setConversionRate("0");
	    		}
	    		
	    		// Called once per row inside the loop, so the adapter is notified
	    		// currencies.size() times for each keystroke.
	    		adapter.notifyDataSetChanged();
	    	}
	    }
	}
	
	/**
	 * This returns the first "digits.digits" run or a whole number right after "=", for example
	 * "Rate: 61.5123" gives "61.5123" and "1 Denar = 1 Denar" gives "1". Otherwise the result is
	 * the empty string.
	 */
	private static String extractRate(String text) {
	    // The lookbehind allows at most one whitespace character after "=", so "= 5" yields "5"
	    // while "=  5" with two spaces does not match the whole-number branch.
	    String pattern = "([0-9]+\\.[0-9]+|(?<==\\s?)[0-9]+)";
	    String match = "";
	    Pattern p = Pattern.compile(pattern);
	    Matcher m = p.matcher(text);
	    if (m.find()) {
	        match = m.group();
	    }
	    return match;
	}
	
	/**
	 * A fresh two-second fade-in from transparent to opaque that slows toward the end; each caller
	 * gets its own instance to attach to a view.
	 */
	public Animation animation() {
			Animation fadeIn = new AlphaAnimation(0.0f, 1.0f);
			fadeIn.setInterpolator(new DecelerateInterpolator());
			fadeIn.setDuration(2000);
			
			return fadeIn;
	}
	
	 /**
	  * Maps a three-letter code to its flag drawable; the matching is exact and case-sensitive.
	  */
	 private int getImageResource(String currency) {
		 // Any code not listed below, including an empty one, keeps this AUD image.
		 int img = R.drawable.aud_img;
		 
		 if(currency.equals("MKD")) {
			img = R.drawable.mkd_img; 
		 }
		 else if(currency.equals("AUD")) {
				img = R.drawable.aud_img; 
			 } 
		 else if(currency.equals("CAD")) {
				img = R.drawable.cad_img; 
			 } 
		 else if(currency.equals("CHF")) {
				img = R.drawable.chf_img; 
			 } 
		 else if(currency.equals("DKK")) {
				img = R.drawable.dkk_img; 
			 } 
		 else if(currency.equals("EUR")) {
				img = R.drawable.eur_img; 
			 } 
		 else if(currency.equals("GBP")) {
				img = R.drawable.gbp_img; 
			 } 
		 else if(currency.equals("SEK")) {
				img = R.drawable.sek_img; 
			 } 
		 else if(currency.equals("USD")) {
				img = R.drawable.usd_img; 
			 }
		 
			return img;
		}
}
