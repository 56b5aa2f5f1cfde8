/*
 * Collects the applicant's contact details, lists the services chosen earlier, and on "finalize"
 * validates the form and opens DocumentFinalized with the details as string extras. The services
 * come from the AllDocuments object returned by SingletonUtils, and their checked flags drive both
 * the list and the finalize checks. Leaving through back or the up button clears every checked
 * flag. When the service with id 12 is checked, a dialog first asks for an area range, which
 * travels on as the "quadrature" extra.
 */
package com.priverix.appski;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.priverix.appski.common.adapters.DocumentsSelectedAdapter;
import com.priverix.appski.common.model.AllDocuments;
import com.priverix.appski.common.model.Document;
import com.priverix.appski.util.SingletonUtils;

public class ConfirmDocuments extends ActionBarActivity {

	/**
	 * Set in onCreate from SingletonUtils; its services list backs the list view, the finalize
	 * checks and the unchecking on exit.
	 */
	private AllDocuments selectedDocuments;
	private EditText name;
	private AutoCompleteTextView municipality;
	private EditText phone;
	private EditText email;
	private EditText place;
	private ListView selectableServiceDocuments;
	private Button btnFinalize;
	private Context context;

	/**
	 * Suggestions for the municipality field only; the entered text is passed on as typed, whether
	 * or not it matches an entry.
	 */
	String[] municipalities = new String[] { "Aerodrom", "Arachinovo",
			"Berovo", "Bitola", "Bogdanci", "Bogovinie", "Bosilovo",
			"Brvenica", "Butel", "Valandovo", "Vasilevo", "Vevchani", "Veles",
			"Vinica", "Vraneshnica", "Vrapchiste", "Gazi Baba", "Gevgelija",
			"Gorche Petrov", "Gostivar", "Gradsko", "Debar", "Debarca",
			"Delchevo", "Demir Kapia", "Demir Hisar", "Dojran", "Dolneni",
			"Drugovo", "Zelino", "Zajas", "Zelenikovo", "Zrnovci", "Ilinden",
			"Jegunovce", "Kavadarci", "Karbinci", "Karpos", "Kisela Voda",
			"Kicevo", "Konche", "Kochani", "Kratovo", "Criva Palanka",
			"Krivogastani", "Krusevo", "Kumanovo", "Lipkovo", "Lozovo",
			"Mavrovo and Rostusa", "Macedonska Kamenica", "Makedonski Brod",
			"Mogila", "Negotino", "Novaci", "Novo Selo", "Oslomej", "Ohrid",
			"Petrovec", "Pehchevo", "Plasnica", "Prilep", "Probishtip",
			"Radovis", "Rankovce", "Resen", "Rosoman", "Saraj",
			"Sveti Nikole", "Skopje", "Sopiste", "Staro Nagorichane", "Struga",
			"Strumica", "Studenichani", "Tearce", "Tetovo", "Centar", "Zupa",
			"Chair", "Chaska", "Cesinovo", "Chucher", "Sandevo", "Stip",
			"Suto Orizari" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirm_documents);
		context = this;
		// Views must be bound before the adapters and click listener below touch them.
		initVariables();
		selectedDocuments = SingletonUtils.getInstance()
				.getAllDocumentsService();

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.select_dialog_item, municipalities);
		// A threshold of 1 shows suggestions after the first typed character.
		municipality.setThreshold(1);
		municipality.setAdapter(adapter);
		// The adapter shows the same Document objects whose isChecked flags the click handler
		// reads.
		DocumentsSelectedAdapter<Document> selectedDocumentsAdapter = new DocumentsSelectedAdapter<Document>(
				context, R.layout.selectable_document_services,
				selectedDocuments.getServices());

		selectableServiceDocuments.setAdapter(selectedDocumentsAdapter);

		btnFinalize.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean selectedDoc = false;
				// Only name, phone and email are required; place and municipality may be left
				// empty.
				if (name.getText().length() == 0
						|| phone.getText().length() == 0
						|| email.getText().length() == 0) {
					Toast toast = Toast.makeText(context,
							"All fields are required!", Toast.LENGTH_LONG);
					toast.show();
				} else {
					// First pass stops at the first checked service; with none checked the user
					// gets a toast instead.
					for (int i = 0; i < selectedDocuments.getServices().size(); i++) {
						if (selectedDocuments.getServices().get(i).isChecked()) {
							selectedDoc = true;
							break;
						}
					}
					if (selectedDoc) {
						// Second pass looks only at the service with id 12. If it is checked the
						// area dialog opens; otherwise DocumentFinalized starts directly with
						// "deed" set to "false". If no service has id 12, nothing is started.
						for (int i = 0; i < selectedDocuments.getServices()
								.size(); i++) {
							if (selectedDocuments.getServices().get(i).getId() == 12) {
								if (selectedDocuments.getServices().get(i)
										.isChecked()) {
									// Untitled dialog with three area ranges; picking one starts
									// the next screen, while cancel just closes the dialog.
									final Dialog dialog = new Dialog(context);
									dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
									dialog.setContentView(R.layout.quadrature_dialog);
									TextView cancel = (TextView) dialog
											.findViewById(R.id.cancel);
									ListView dialogListView = (ListView) dialog
											.findViewById(R.id.quadratureList);
									cancel.setOnClickListener(new View.OnClickListener() {
										public void onClick(View v) {
											dialog.dismiss();
										}
									});
									ArrayAdapter<String> adapter = new ArrayAdapter<String>(
											context,
											android.R.layout.simple_list_item_1,
											new String[] {
													"Less than 150m2",
													"Between 150m2 and 250m2",
													"More than 250m2" });
									dialogListView.setAdapter(adapter);
									dialogListView
											.setOnItemClickListener(new AdapterView.OnItemClickListener() {
												public void onItemClick(
														AdapterView<?> parent,
														View view, int position,
														long id) {
													Intent intent = new Intent(
															context,
															DocumentFinalized.class);
													intent.putExtra("name",
															name.getText()
																	.toString());
													intent.putExtra("phone",
															phone.getText()
																	.toString());
													intent.putExtra("email",
															email.getText()
																	.toString());
													intent.putExtra("place",
															place.getText()
																	.toString());
													intent.putExtra(
															"municipality",
															municipality
																	.getText()
																	.toString());
													// "deed" is sent as the string "true", not a
													// boolean, matching the "false" string sent on the
													// other path.
													intent.putExtra("deed",
															"true");

													// The tapped row's position picks the extra: 0 gives
													// "<150", 1 gives "<250", anything else ">250"; e.g.
													// tapping "Between 150m2 and 250m2" (position 1)
													// sends "<250".
													if (position == 0) {
														intent.putExtra(
																"quadrature",
																"<150");
													} else if (position == 1) {
														intent.putExtra(
																"quadrature",
																"<250");
													} else {
														intent.putExtra(
																"quadrature",
																">250");
													}
													startActivity(intent);
													// The dialog is closed only after the activity has
													// been started.
													dialog.dismiss();
												}
											});
									dialog.show();
								} else {
									Intent intent = new Intent(context,
											DocumentFinalized.class);
									intent.putExtra("name", name.getText()
											.toString());
									intent.putExtra("phone", phone.getText()
											.toString());
									intent.putExtra("email",
											email.getText().toString());
									intent.putExtra("place",
											place.getText()
													.toString());
									intent.putExtra(
											"municipality",
											municipality
													.getText()
													.toString());
									intent.putExtra("deed", "false");
									startActivity(intent);
								}
							}
						}
					} else {
						Toast toast = Toast.makeText(context,
								"You have to select at least one service",
								Toast.LENGTH_LONG);
						toast.show();
					}
				}
			}
		});
	}

	/**
	 * Binds the fields to layout views; must run after setContentView, since the lookups need the
	 * inflated layout.
	 */
	public void initVariables() {
		name = (EditText) findViewById(R.id.editTextName);
		phone = (EditText) findViewById(R.id.editTextPhone);
		email = (EditText) findViewById(R.id.editTextEmail);
		place = (EditText) findViewById(R.id.place);
		municipality = (AutoCompleteTextView) findViewById(R.id.municipality);
		selectableServiceDocuments = (ListView) findViewById(R.id.selectableServiceDocuments);
		btnFinalize = (Button) findViewById(R.id.finalize);
		context = this;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// No menu resource is inflated; this only turns on the up arrow, and returning true lets
		// the action bar show it.
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Clears the selection before finishing, so the shared services are unchecked on this
			// exit path as on back.
			uncheckCheckedDocuments();
			// app icon in action bar clicked; go home
			this.finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after super.onBackPressed(), which finishes the activity; the fields and list used
		// here stay reachable until the activity is destroyed.
		uncheckCheckedDocuments();
	}

	/**
	 * Resets every service's checked flag in the services list.
	 */
	private void uncheckCheckedDocuments() {
		for (Document document : selectedDocuments.getServices()) {
			document.setChecked(false);
		}
	}

}
