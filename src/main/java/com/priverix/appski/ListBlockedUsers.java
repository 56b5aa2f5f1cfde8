/*
 * Lists the users the logged-in user has blocked and lets them be unblocked. onCreate wires up the
 * list first, then fetches the blocked users from the server. Tapping a row asks for confirmation
 * and sends blockUser with a block value of 0. On success that user is removed from the list and
 * the adapter is refreshed. blockedUsers is the same list handed to the adapter, so changing it
 * changes what the view shows.
 */
package com.priverix.appski;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.priverix.appski.common.adapters.SimpleListAdapter;
import com.priverix.appski.common.interfaces.RestClient;
import com.priverix.appski.common.model.SimpleAdapterObject;
import com.priverix.appski.common.model.User;
import com.priverix.appski.util.AppskiUtils;
import com.priverix.appski.util.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ListBlockedUsers extends ActionBarActivity {
	private ListView blockedUsersList;
	private Context context;
	private List<User> blockedUsers;
	private SimpleListAdapter<SimpleAdapterObject> listAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_blocked_users);
		// Must run before the fetch, because it sets context, which the request uses to look up
		// the logged-in user id.
		initVariables();
		getBlockedUsersFromServer();
	}

	private void initVariables() {
		blockedUsersList = (ListView) findViewById(R.id.listBlockedUsers);
		context = this;

		blockedUsersList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes blockedUsers, the same list given to the adapter, so the tapped
				// row and the user match. Rows exist only after the fetch succeeds, so the list is
				// set by then.
				final User user = blockedUsers.get(position);
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
						context);

				alertDialogBuilder.setTitle(getText(R.string.unblockUser));
				alertDialogBuilder
						.setMessage(
								getText(R.string.doYouWantToUnblock) + " "
										+ user.getName() + " ?")
						.setCancelable(false)
						.setPositiveButton(getText(R.string.yes),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										// 0 is the block value sent for the unblock action; the
										// user object is passed along so the success callback can
										// remove exactly this entry.
										unblockUser(user.getId(), 0, user);
										dialog.cancel();
									}
								})
						.setNegativeButton(getText(R.string.no),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.cancel();
									}
								});

				// create alert dialog
				AlertDialog alertDialog = alertDialogBuilder.create();

				// show it
				alertDialog.show();
			}
		});
	}

	private void getBlockedUsersFromServer() {
		RestAdapter restAdapter = new RestAdapter.Builder().setServer(
				"https://api.example/api/v1").build();
		RestClient restClient = restAdapter.create(RestClient.class);
		restClient.getBlockedUsers(PreferenceManager.getInstance(context)
				.getLoggedUserId(), new Callback<ArrayList<User>>() {

			@Override
			public void failure(RetrofitError retrofitError) {
				AppskiUtils.handleErrorResponse(context, retrofitError,
						"getBlockedUsers");
			}

			@Override
			public void success(ArrayList<User> result, Response response) {
				// The result list is kept and also given to the adapter, so later removals from
				// blockedUsers show up after notifyDataSetChanged.
				blockedUsers = result;
				listAdapter = new SimpleListAdapter<SimpleAdapterObject>(
						context, R.layout.documents_list_item, result);

				blockedUsersList.setAdapter(listAdapter);
				
			}
		});
	}

	private void unblockUser(int blockedUserId, int block, final User user) {
		RestAdapter restAdapter = new RestAdapter.Builder().setServer(
				"https://api.example/api/v1").build();
		RestClient restClient = restAdapter.create(RestClient.class);
		// Sends the logged-in user id, the target user id and the block flag together with the
		// same base server as the fetch.
		restClient.blockUser(PreferenceManager.getInstance(context)
				.getLoggedUserId(), blockedUserId, block, new Callback<User>() {

			@Override
			public void failure(RetrofitError retrofitError) {
				// A short toast is shown first, then the shared error handler receives the error
				// tagged "blockUser".
				Toast.makeText(context, "Error creating user. Plase try again",
						Toast.LENGTH_SHORT).show();
				AppskiUtils.handleErrorResponse(context, retrofitError,
						"blockUser");
			}

			@Override
			public void success(User result, Response response) {
				// Removes by the object taken from the tapped row, then refreshes the adapter,
				// which holds this same list, so the row disappears.
				blockedUsers.remove(user);
				listAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// No menu items are inflated; returning true only turns on the up arrow.
		ActionBar actionBar = getSupportActionBar();

		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Up closes the screen; the call still falls through to super afterwards.
		case android.R.id.home:

			finish();
			break;
		}

		return super.onOptionsItemSelected(item);
	}
}
