/*
 * Shows a splash screen with a sponsor image, if one is stored, before moving on to the
 * SponsoredBy screen. onCreate reads a Base64 string from private preferences. When the string is
 * present, getSponsors decodes it into the ImageView and posts a task that opens SponsoredBy and
 * finishes after five seconds, and onDestroy removes that task. With no stored image, the next
 * screen opens at once.
 */
package com.priverix.appski;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.view.Menu;
import android.widget.ImageView;

public class Appski extends Activity {

	private ImageView imageView;
	
	private String sponsorImage;
	private Intent intent;
	private SharedPreferences sp;
	
	// delayed start of the next screen while the sponsor image is shown
	private Handler mHandler = new Handler();	
	private Runnable mUpdateTimeTask;
	
	public static Appski context;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appski);

		imageView = (ImageView) findViewById(R.id.imageView1);
		context = this;
		
		sp = getSharedPreferences("APPSKI_SPONSORED_BY_IMAGE", MODE_PRIVATE);
		
		try {
			sponsorImage = sp.getString("sponsorImage", null);

		} catch (ClassCastException e) {
			sponsorImage = "";
		}
		
		intent = new Intent(context, com.priverix.appski.SponsoredBy.class);
		
		if (sponsorImage != null && !sponsorImage.isEmpty()) {
			// continue displaying this new image from sponsors
			mUpdateTimeTask = new Runnable() {
				public void run() {
					startActivity(intent);
					finish();
				}
			};
			getSponsors(sp);
		} else {
			// continue right away without displaying any sponsor image
			startActivity(intent);
			finish();
		}
	}
	
	public void getSponsors(SharedPreferences sp) {
		
		byte[] imageAsBytes = Base64.decode(sponsorImage.getBytes(), Base64.DEFAULT);
        imageView.setImageBitmap(BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length));

        // 5000 ms; the handler was created on the main thread, so the task runs there, and
        // finish() keeps the splash out of the back stack.
        mHandler.postDelayed(mUpdateTimeTask, 5000);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Leaving within the five seconds opens nothing after it
		mHandler.removeCallbacks(mUpdateTimeTask);

	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
