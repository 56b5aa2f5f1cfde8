package com.priverix.appski;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priverix.appski.common.model.Currency;
import com.priverix.appski.util.ParseXmlAsync;
import com.priverix.appski.util.PreferenceManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Converts a typed amount from the active currency into the currencies of the rates feed. Opened
 * from a gift with "objectToConvert" (the Flower) and "convertedValue" (its price in the default
 * system currency, or "-1"), it starts from that price.
 */
public class CurrencyConverter extends ActionBarActivity {

	private Context context;
	private ListView currencyListView;
	private EditText editTextConvert;
	private ImageView activeCurrencyImage;
	private TextView activeCurrencyCode;
	private RelativeLayout activeCurrencyLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ParseXmlAsync hides the indeterminate progress bar when the feed is read.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.activity_currency_converter);

		initVariables();

		Serializable objectToConvert = getIntent().getSerializableExtra("objectToConvert");
		String convertedValue = getIntent().getStringExtra("convertedValue");

		setProgressBarIndeterminateVisibility(true);

		// The gift's price in the default currency is the amount to convert.
		if (objectToConvert != null && !"-1".equals(convertedValue)) {
			editTextConvert.setText(convertedValue);
		}

		// With no gift, objectToConvert is null and MKD becomes the active currency.
		ParseXmlAsync parser = new ParseXmlAsync(new ArrayList<Currency>(), new Currency(), context, currencyListView,
				new Currency(), new ArrayList<Currency>(), editTextConvert, activeCurrencyImage, activeCurrencyCode,
				activeCurrencyLayout, objectToConvert, convertedValue) {
			@Override
			protected void onPostExecute(List<Currency> result) {
				super.onPostExecute(result);
				saveChosenCurrency();
			}
		};
		parser.execute("http://themoneyconverter.com/rss-feed/MKD/rss.xml");
	}

	/**
	 * The tapped row becomes the active currency in ParseXmlAsync's own click listener; this wraps
	 * it so that the new active currency is also saved as the default system currency.
	 */
	private void saveChosenCurrency() {
		final AdapterView.OnItemClickListener swapListener = currencyListView.getOnItemClickListener();
		currencyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				swapListener.onItemClick(adapterView, view, position, id);
				PreferenceManager.getInstance(context).setDefaultSystemCurrency(
						ParseXmlAsync.currencyActive.get(0).getStateCode());
			}
		});
	}

	public void initVariables() {
		context = this;
		currencyListView = (ListView) findViewById(R.id.currencyList);
		editTextConvert = (EditText) findViewById(R.id.editTextConvert);
		activeCurrencyImage = (ImageView) findViewById(R.id.activeCurrencyImage);
		activeCurrencyCode = (TextView) findViewById(R.id.activeCurrencyCode);
		activeCurrencyLayout = (RelativeLayout) findViewById(R.id.activeCurrencyLayout);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}
}
