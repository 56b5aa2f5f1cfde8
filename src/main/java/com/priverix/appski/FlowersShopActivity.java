/*
 * Lists flower categories fetched from a REST service and opens the flowers screen for the tapped
 * category. onCreate wires the click handler and starts an asynchronous category request; its
 * success callback stores the categories in flowerCategoriesList and binds a SimpleListAdapter
 * over them. The click handler passes the chosen FlowerCategory as a serialized extra under the
 * key FlowersListActivity reads. When a default currency preference is set and the repository
 * holds no currency data, onCreate also starts a parser on a currency rate feed.
 */
package com.priverix.appski;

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
import android.widget.ListView;

import com.priverix.appski.common.adapters.SimpleListAdapter;
import com.priverix.appski.common.interfaces.RestClient;
import com.priverix.appski.common.model.Currency;
import com.priverix.appski.common.model.FlowerCategory;
import com.priverix.appski.common.model.SimpleAdapterObject;
import com.priverix.appski.util.AppskiUtils;
import com.priverix.appski.util.ParseXmlAsync;
import com.priverix.appski.util.PreferenceManager;
import com.priverix.appski.util.Repository;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FlowersShopActivity extends ActionBarActivity {

    private Context context;
    /**
     * Null until the category request succeeds; before that the list has no rows, so the click
     * handler cannot read it unset.
     */
    private List<FlowerCategory> flowerCategoriesList;
    private ListView flowersCategories;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Enable indeterminate progress bar
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.activity_flowers_shop);

        // Must run before the click handler and callbacks, which use the context and list view it
        // sets.
        initVariables();

        flowersCategories.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position matches the categories list that was bound to the adapter in success.
                FlowerCategory flowerCategoryObject = flowerCategoriesList.get(position);

                Intent flowersListActivity = new Intent(context, FlowersListActivity.class);
                flowersListActivity.putExtra("flowerCategoryObject", flowerCategoryObject);

                startActivity(flowersListActivity);
            }
        });

        // The spinner stays on until either callback below turns it off.
        setProgressBarIndeterminateVisibility(true);

        // Populate ListView with Category List loaded via WebServices
        RestAdapter restAdapter = new RestAdapter.Builder().setServer("http://api.flowershop.example/api/v1").build();
        RestClient restClient = restAdapter.create(RestClient.class);

        restClient.getFlowersCategories(new Callback<ArrayList<FlowerCategory>>() {
            @Override
            public void failure(RetrofitError retrofitError) {
                setProgressBarIndeterminateVisibility(false);
                // Only the spinner is reset on failure; the list stays empty and
                // flowerCategoriesList stays null.
                AppskiUtils.handleErrorResponse(context, retrofitError, "getFlowersCategories");
            }

            @Override
            public void success(ArrayList<FlowerCategory> categories, Response response) {
                setProgressBarIndeterminateVisibility(false);

                // Kept alongside the adapter so a clicked row can be mapped back to its category
                // object.
                flowerCategoriesList = categories;
                SimpleListAdapter<SimpleAdapterObject> flowerCategoryAdapter = new SimpleListAdapter<>(context, R.layout.listview_row, categories);
                flowersCategories.setAdapter(flowerCategoryAdapter);
            }
        });

        // Parse Currency Rate from The Money Converter
        if ((!PreferenceManager.getInstance(context).getDefaultSystemCurrency().equals(""))) {
            // Reached only when the default currency preference is non-empty; the repository is
            // given the context before its storage is read.
            Repository.getInstance().init(context);

            // The feed is fetched only when no currency data is stored yet, so the parse is
            // skipped while data is present.
            if (Repository.getInstance().getStorage().getCurrency().isEmpty()) {
                // Starts the parser on the currency feed; nothing in this method waits for or
                // reads its result.
                ParseXmlAsync parser = new ParseXmlAsync(true, new ArrayList(), new Currency(), context);
                parser.execute("http://themoneyconverter.com/rss-feed/MKD/rss.xml");
            }
        }

    }

    /**
     * Sets the fields the click handler and callbacks depend on, so it runs before they are wired.
     */
    public void initVariables() {
        context = this;
        flowersCategories = (ListView) findViewById(R.id.flowersCategories);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        ActionBar actionBar = getSupportActionBar();
        // Shows the up arrow, which arrives as android.R.id.home below.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item finishes this screen; other ids fall through to the default handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

}
