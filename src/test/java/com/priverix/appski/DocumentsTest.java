/*
 * Robolectric tests for the document request flow. DocumentServices downloads and lists three
 * services, and its request button starts ConfirmDocuments with an intent. Finalising the form
 * either asks for the floor area in a dialog and then starts DocumentFinalized, or shows a toast
 * when a field is empty. openForm and fill are shared helpers, row views and texts are read
 * through ShopTest's helpers, and the summary's details, fees and total are checked as exact
 * strings.
 */
package com.priverix.appski;

import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.priverix.appski.stubs.StubBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Document services: the request form and its summary. */
@RunWith(RobolectricTestRunner.class)
public class DocumentsTest {

	@Before
	public void start() throws Exception {
		StubBackend.start();
	}

	/** Opens the documents category and goes on to the request form. */
	static ConfirmDocuments openForm() {
		DocumentServices services = Robolectric.buildActivity(DocumentServices.class).setup().get();
		// The services list is read only after settle, so the downloaded rows are in the adapter.
		StubBackend.settle();
		ListView list = (ListView) services.findViewById(R.id.documentServicesList);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("Property deed", ShopTest.text(ShopTest.rowView(list, 2), R.id.listViewItem));
		services.findViewById(R.id.requestDocuments).performClick();
		Intent intent = shadowOf(services).getNextStartedActivity();
		return Robolectric.buildActivity(ConfirmDocuments.class, intent).setup().get();
	}

	static void fill(ConfirmDocuments form, int id, String value) {
		((EditText) form.findViewById(id)).setText(value);
	}

	@Test
	public void aRequestWithTheDeedShowsItsTotal() {
		ConfirmDocuments form = openForm();
		fill(form, R.id.editTextName, "Ana Petrova");
		fill(form, R.id.editTextPhone, "070111222");
		fill(form, R.id.editTextEmail, "ana@mail.example");
		fill(form, R.id.place, "Partizanska 5");
		fill(form, R.id.municipality, "Karpos");
		// Rows 0 and 2 get ticked, the birth certificate and the property deed, as the summary
		// below shows.
		ListView services = (ListView) form.findViewById(R.id.selectableServiceDocuments);
		((CheckBox) ShopTest.rowView(services, 0).findViewById(R.id.checkBoxService)).setChecked(true);
		((CheckBox) ShopTest.rowView(services, 2).findViewById(R.id.checkBoxService)).setChecked(true);

		form.findViewById(R.id.finalize).performClick();
		// Service 12 is ticked, so the floor area is asked first.
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView areas = (ListView) dialog.findViewById(R.id.quadratureList);
		// Row 1 of the area dialog is the "<250" choice, which is passed on to the summary as the
		// quadrature extra.
		areas.performItemClick(ShopTest.rowView(areas, 1), 1, 1);
		Intent intent = shadowOf(form).getNextStartedActivity();
		assertEquals("<250", intent.getStringExtra("quadrature"));

		DocumentFinalized summary = Robolectric.buildActivity(DocumentFinalized.class, intent).setup().get();
		// The address and municipality are joined by a comma, and the chosen floor area ends the
		// personal details.
		assertEquals("Ana Petrova\n070111222\nana@mail.example\nPartizanska 5, Karpos\nFloor area: <250 m2",
				ShopTest.text(summary, R.id.personDetails));
		assertEquals("Birth certificate: 250.00\nProperty deed: 1500.00", ShopTest.text(summary, R.id.selectedServices));
		assertEquals("Bank provision: 50.00", ShopTest.text(summary, R.id.bankProvision));
		assertEquals("Postage: 120.00", ShopTest.text(summary, R.id.postage));
		// The total adds up the parts: 250.00 + 1500.00 + 50.00 + 120.00 = 1920.00.
		assertEquals("Total: 1920.00", ShopTest.text(summary, R.id.total));
	}

	@Test
	public void finalizeWithAnEmptyNameAsksForAllFields() {
		ConfirmDocuments form = openForm();
		// Only the name is left empty, with a service ticked, so the empty name alone must block
		// the request.
		fill(form, R.id.editTextPhone, "070111222");
		fill(form, R.id.editTextEmail, "ana@mail.example");
		((CheckBox) ShopTest.rowView((ListView) form.findViewById(R.id.selectableServiceDocuments), 2)
				.findViewById(R.id.checkBoxService)).setChecked(true);

		form.findViewById(R.id.finalize).performClick();
		assertEquals("All fields are required!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(form).getNextStartedActivity());
		// No dialog is showing, so the field check runs before the floor-area question.
		assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
	}
}
