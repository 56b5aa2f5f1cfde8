/*
 * Shows a gift passed as the "flowerObject" extra with its name, price, currency and image, and
 * collects the recipient's and sender's details. On Order it first checks the required fields, and
 * only then does createOrder post everything through Retrofit with the logged user's id. Success
 * shows a toast and closes the screen, while failure hands the error to AppskiUtils and leaves the
 * form filled for another try.
 */
package com.priverix.appski;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.priverix.appski.common.interfaces.RestClient;
import com.priverix.appski.common.model.Flower;
import com.priverix.appski.util.AppskiUtils;
import com.priverix.appski.util.PreferenceManager;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Shows one gift from the "flowerObject" extra and orders it through createOrder. No payment
 * service exists, so the order is sent unpaid (paymentStatus 0).
 */
public class FlowerDetailsActivity extends ActionBarActivity {

	private Context context;
	private Flower flowerObject;
	private ImageView flowerImage;
	private TextView flowerName;
	private TextView flowerPrice;
	private EditText quantity;
	private EditText dedicationMessage;
	private EditText nameOfRecipient;
	private EditText streetOfRecipient;
	private EditText mobNumberOfRecipient;
	private EditText nameOfSender;
	private EditText mobNumberOfSender;
	private EditText emailOfSender;
	private Button btnOrder;

	/**
	 * Initialised in initVariables, which runs before displayImage uses it.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.activity_flower_details);

		initVariables();

		// getExtras must be non-null and hold the Flower under this key, or the next lines fail.
		flowerObject = (Flower) getIntent().getExtras().getSerializable("flowerObject");

		setTitle(flowerObject.getName());
		flowerName.setText(flowerObject.getName());
		// Shows the price, a space and the currency exactly as the Flower returns them.
		flowerPrice.setText(flowerObject.getPrice() + " " + flowerObject.getCurrency());
		imageLoader.displayImage(flowerObject.getListing_image(), flowerImage);

		btnOrder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only empty fields are rejected, so whitespace passes; the dedication message is
				// optional and not checked.
				if (quantity.getText().length() == 0
						|| nameOfRecipient.getText().length() == 0
						|| streetOfRecipient.getText().length() == 0
						|| mobNumberOfRecipient.getText().length() == 0
						|| nameOfSender.getText().length() == 0
						|| mobNumberOfSender.getText().length() == 0
						|| emailOfSender.getText().length() == 0) {
					Toast.makeText(context, "All fields are required!", Toast.LENGTH_LONG).show();
				} else {
					createOrder();
				}
			}
		});
	}

	private void createOrder() {
		// The spinner stays on until one of the callbacks hides it.
		setProgressBarIndeterminateVisibility(true);

		RestAdapter restAdapter = new RestAdapter.Builder().setServer("http://api.flowershop.example/api/v1").build();
		RestClient restClient = restAdapter.create(RestClient.class);

		// Integer.parseInt throws NumberFormatException for text that is not a whole number; the
		// click check already excludes an empty quantity.
		restClient.createOrder(flowerObject.getId(), Integer.parseInt(quantity.getText().toString()), flowerObject.getPrice(),
				flowerObject.getCurrency(), dedicationMessage.getText().toString(), "", "",
				nameOfRecipient.getText().toString(), streetOfRecipient.getText().toString(),
				mobNumberOfRecipient.getText().toString(), mobNumberOfSender.getText().toString(),
				nameOfSender.getText().toString(), emailOfSender.getText().toString(), 0,
				PreferenceManager.getInstance(context).getLoggedUserId(), new Callback<Response>() {
					@Override
					public void failure(RetrofitError retrofitError) {
						setProgressBarIndeterminateVisibility(false);
						// The tag "createOrder" tells AppskiUtils which request failed; the screen
						// stays open.
						AppskiUtils.handleErrorResponse(context, retrofitError, "createOrder");
					}

					@Override
					public void success(Response response, Response rawResponse) {
						setProgressBarIndeterminateVisibility(false);
						Toast.makeText(context, "Your order has been sent", Toast.LENGTH_LONG).show();
						// Closing the screen after success means a second tap cannot send the same
						// order again from it.
						finish();
					}
				});
	}

	/**
	 * Must run after setContentView, since findViewById searches the inflated layout.
	 */
	public void initVariables() {
		context = this;
		flowerImage = (ImageView) findViewById(R.id.flowerImage);
		flowerName = (TextView) findViewById(R.id.flowerName);
		flowerPrice = (TextView) findViewById(R.id.flowerPrice);
		quantity = (EditText) findViewById(R.id.quantity);
		dedicationMessage = (EditText) findViewById(R.id.dedicationMessage);
		nameOfRecipient = (EditText) findViewById(R.id.nameOfRecipient);
		streetOfRecipient = (EditText) findViewById(R.id.streetOfRecipient);
		mobNumberOfRecipient = (EditText) findViewById(R.id.mobNumberOfRecipient);
		nameOfSender = (EditText) findViewById(R.id.nameOfSender);
		mobNumberOfSender = (EditText) findViewById(R.id.mobNumberOfSender);
		emailOfSender = (EditText) findViewById(R.id.emailOfSender);
		btnOrder = (Button) findViewById(R.id.order);

		// The shared loader is initialised here, before onCreate asks it to display the gift
		// image.
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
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
