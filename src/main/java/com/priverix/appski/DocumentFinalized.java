/*
 * Builds a summary screen from the Intent's string extras and from the AllDocuments object that
 * DocumentServices stored in SingletonUtils. It lists each ticked service with its price and adds
 * bank provision and postage to a float total. All amounts are formatted with two decimals.
 */
package com.priverix.appski;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.priverix.appski.common.model.AllDocuments;
import com.priverix.appski.common.model.Document;
import com.priverix.appski.util.SingletonUtils;

import java.text.DecimalFormat;

/**
 * Sums up a documents request from ConfirmDocuments: the person's details from the extras, the
 * ticked services with their prices, bank provision, postage and the total.
 */
public class DocumentFinalized extends ActionBarActivity {

	private TextView personDetails;
	private TextView selectedServices;
	private TextView bankProvision;
	private TextView postage;
	private TextView total;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_document_finalized);

		initVariables();

		// String concatenation prints a missing extra as the text "null".
		String details = getIntent().getStringExtra("name") + "\n"
				+ getIntent().getStringExtra("phone") + "\n"
				+ getIntent().getStringExtra("email") + "\n"
				+ getIntent().getStringExtra("place") + ", "
				+ getIntent().getStringExtra("municipality");
		// The floor area is only asked for, and passed, when the deed service is ticked.
		if (getIntent().getStringExtra("deed").equals("true")) {
			details += "\nFloor area: " + getIntent().getStringExtra("quadrature") + " m2";
		}
		personDetails.setText(details);

		// This is the object set in DocumentServices' success callback, and its checked flags
		// reflect the ticks made before this screen.
		AllDocuments allDocuments = SingletonUtils.getInstance().getAllDocumentsService();
		// The pattern always prints two decimals and at least one integer digit: 5 gives "5.00"
		// and 0.5 gives "0.50".
		DecimalFormat amountFormat = new DecimalFormat("0.00");

		String services = "";
		float sum = 0;
		for (Document document : allDocuments.getServices()) {
			if (document.isChecked()) {
				// Each ticked service adds a line such as "Title: 150.00".
				services += document.getTitle() + ": " + amountFormat.format(document.getPrice()) + "\n";
				sum += document.getPrice();
			}
		}
		// Provision and postage are added once, even when no service is ticked: services 150 and
		// 300.5 with provision 20 and postage 50 total 520.50.
		sum += allDocuments.getBank_provision() + allDocuments.getPostage();

		// trim drops the newline after the last service line.
		selectedServices.setText(services.trim());
		bankProvision.setText("Bank provision: " + amountFormat.format(allDocuments.getBank_provision()));
		postage.setText("Postage: " + amountFormat.format(allDocuments.getPostage()));
		total.setText("Total: " + amountFormat.format(sum));
	}

	/**
	 * Must run after setContentView, since findViewById searches the inflated layout.
	 */
	public void initVariables() {
		personDetails = (TextView) findViewById(R.id.personDetails);
		selectedServices = (TextView) findViewById(R.id.selectedServices);
		bankProvision = (TextView) findViewById(R.id.bankProvision);
		postage = (TextView) findViewById(R.id.postage);
		total = (TextView) findViewById(R.id.total);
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
