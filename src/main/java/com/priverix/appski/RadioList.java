/*
 * Keeps two lists. serverRadios is filled once by getAllRadios, and radios is rebuilt by
 * showRadios as a copy of it with the user's saved stations appended. showRadios runs from
 * onResume, after the server reply and after each delete, and the adapter is always built from
 * radios, so click positions index the rows shown. The spinner runs from onCreate until the
 * request succeeds or fails.
 */
package com.priverix.appski;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.priverix.appski.common.adapters.ImageListAdapter;
import com.priverix.appski.common.interfaces.RestClient;
import com.priverix.appski.common.model.Radio;
import com.priverix.appski.util.AddRadioUtil;
import com.priverix.appski.util.AppskiUtils;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Lists the server's radio stations followed by the ones the user added (shown with a heart).
 * Tapping a station plays it in PlayRadio; a long tap on a user's station offers to delete it.
 */
@SuppressWarnings("deprecation")
public class RadioList extends ActionBarActivity {

	private ListView lv;
	private RadioList context;
	DisplayImageOptions options;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private List<Radio> serverRadios = new ArrayList<Radio>();
	private List<Radio> radios = new ArrayList<Radio>();
	private SharedPreferences sp;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.activity_radio_list);
		setProgressBarIndeterminateVisibility(true);
		context = this;
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		lv = (ListView) findViewById(R.id.radioList);
		sp = getSharedPreferences("APPSKI_ADDED_RADIO", MODE_PRIVATE);

		// Rows with no image URI show ic_empty and failed loads show ic_error; images are cached
		// in memory and on disc.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error).resetViewBeforeLoading()
				.cacheInMemory().cacheOnDisc().build();

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(context, PlayRadio.class);
				// The chosen Radio goes to PlayRadio as an extra. Position indexes radios, the
				// same list the current adapter was built from.
				intent.putExtra("radioDetails", radios.get(position));
				startActivity(intent);
			}
		});

		lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				final Radio radio = radios.get(position);
				// Only stations with addedByUser equal to 1 can be deleted. For server stations,
				// false leaves the long press unhandled and no dialog appears.
				if (radio.getAddedByUser() != 1) {
					return false;
				}
				new AlertDialog.Builder(context).setTitle(radio.getName())
						.setMessage(R.string.radioDeleteStation)
						.setPositiveButton(R.string.radioDelete, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								AddRadioUtil.deleteRadio(sp, radio);
								showRadios();
							}
						}).setNegativeButton(R.string.radioCancel, null).show();
				return true;
			}
		});

		RestAdapter restAdapter = new RestAdapter.Builder()
				.setServer("http://cms.example").build();
		RestClient restClient = restAdapter.create(RestClient.class);

		restClient.getAllRadios(new Callback<ArrayList<Radio>>() {

			@Override
			public void failure(RetrofitError retrofitError) {
				setProgressBarIndeterminateVisibility(false);
				AppskiUtils.handleErrorResponse(context, retrofitError, "getAllRadios");
			}

			@Override
			public void success(ArrayList<Radio> allRadios, Response response) {
				// onResume has already run before this reply arrives, so until now the list showed
				// only the user's stations; this call adds the server's in front.
				serverRadios = allRadios;
				setProgressBarIndeterminateVisibility(false);
				showRadios();
			}
		});
	}

	/**
	 * The user's stations are read again on every return, so one just added in AddRadio shows.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		showRadios();
	}

	private void showRadios() {
		// A fresh copy, so appending the user's stations never changes serverRadios and repeated
		// calls do not add them twice.
		radios = new ArrayList<Radio>(serverRadios);
		try {
			radios.addAll(AddRadioUtil.getAllAddedRadios(sp.getString("radio_pref", "")));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		lv.setAdapter(new ImageListAdapter<Radio>(context,
				R.layout.image_list_view, imageLoader, radios, options));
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
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
