/*
 * Shows the flowers of one category chosen on the previous screen and opens a detail screen for a
 * tapped flower. onCreate reads the category from the launching intent, wires the list and starts
 * an asynchronous Retrofit request for that category's flowers. The success callback swaps the
 * fetched list into flowersResultList and binds a fresh ImageListAdapter. onResume also rebuilds
 * the adapter from whatever list is current, so an empty list shows until the request answers. The
 * click listener and both adapters read the same flowersResultList, so a tapped position maps to
 * the list last bound.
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

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.priverix.appski.common.adapters.ImageListAdapter;
import com.priverix.appski.common.interfaces.RestClient;
import com.priverix.appski.common.model.Flower;
import com.priverix.appski.common.model.FlowerCategory;
import com.priverix.appski.util.AppskiUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FlowersListActivity extends ActionBarActivity {

    private ImageListAdapter<Flower> arrayAdapter;
    private Context context;
    private com.nostra13.universalimageloader.core.DisplayImageOptions options;
    private ListView flowersList;
    /**
     * Starts as an empty list rather than null, because onResume runs before the network callback
     * and builds an adapter over it; the success callback replaces the whole reference.
     */
    private List<Flower> flowersResultList = new ArrayList<>();

    /**
     * Shared singleton, configured in initVariables before any adapter is given it.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Enable indeterminate progress bar
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.activity_flowers_list);

        // Has to run before the listener and request below, which rely on context, flowersList and
        // options set there.
        initVariables();

        // The launching intent must carry a serialized FlowerCategory under this key; the category
        // screen puts it there, and without extras this line throws.
        final FlowerCategory flowerCategoryObject = (FlowerCategory) getIntent().getExtras().getSerializable("flowerCategoryObject");

        setTitle(flowerCategoryObject.getName());

        flowersList.setItemsCanFocus(false);

        flowersList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes flowersResultList, which is the same list the current adapter
                // was built from.
                Flower flowerObject = flowersResultList.get(position);

                Intent flowerDetailsActivity = new Intent(context, FlowerDetailsActivity.class);
                flowerDetailsActivity.putExtra("flowerObject", flowerObject);

                startActivity(flowerDetailsActivity);
            }
        });

        // The spinner stays on until one of the two callbacks below turns it off.
        setProgressBarIndeterminateVisibility(true);

        RestAdapter restAdapter = new RestAdapter.Builder().setServer("http://api.flowershop.example/api/v1").build();
        RestClient restClient = restAdapter.create(RestClient.class);

        // Retrofit delivers these callbacks on the Android main thread, so they can touch views
        // directly.
        restClient.getFlowersByCategoryId(flowerCategoryObject.getId(), new Callback<ArrayList<Flower>>() {
            @Override
            public void failure(RetrofitError retrofitError) {
                setProgressBarIndeterminateVisibility(false);
                AppskiUtils.handleErrorResponse(context, retrofitError, "getFlowersByCategoryId");
            }

            @Override
            public void success(ArrayList<Flower> flowers, Response response) {
                setProgressBarIndeterminateVisibility(false);

                // Kept in the field so later click positions and onResume rebuilds use the fetched
                // data.
                flowersResultList = flowers;

                arrayAdapter = new ImageListAdapter<>(context, R.layout.image_list_view_flowers, imageLoader, flowersResultList, options);
                flowersList.setAdapter(arrayAdapter);
            }
        });
    }

    /**
     * Also initialises the image loader, so it belongs once per creation and before any adapter is
     * built.
     */
    public void initVariables() {
        context = this;

        flowersList = (ListView) findViewById(R.id.flowersList);

        options = new DisplayImageOptions.Builder()
                .cacheInMemory()
                .cacheOnDisc()
                .build();

        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        ActionBar actionBar = getSupportActionBar();
        // Shows the up arrow, which arrives as android.R.id.home in onOptionsItemSelected.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item finishes this screen, returning to the category list underneath; other ids
        // fall through to the default handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A new adapter is bound on every resume: on the first resume flowersResultList is still
        // empty, and after coming back from the detail screen it is the fetched list.
        flowersList.invalidate();
        arrayAdapter = new ImageListAdapter<>(context, R.layout.image_list_view_flowers, imageLoader, flowersResultList, options);
        flowersList.setAdapter(arrayAdapter);

        arrayAdapter.notifyDataSetInvalidated();
    }
}
