/*
 * Maps a numeric category id to an Intent that opens that category's screen, without starting it.
 * Each known id targets one activity class and carries the id along as the categoryId extra; ids 0
 * and 1 also set a type_community extra, with the value type_business for 0 and type_community for
 * 1. Any other id is logged and sent to ComingSoon, so the returned Intent is never null.
 */
package com.priverix.appski.util.logic;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.priverix.appski.BusinessStates;
import com.priverix.appski.ComingSoon;
import com.priverix.appski.Cooking;
import com.priverix.appski.CurrencyConverter;
import com.priverix.appski.DocumentServices;
import com.priverix.appski.EventsList;
import com.priverix.appski.FlowersShopActivity;
import com.priverix.appski.GoogleMapActivity;
import com.priverix.appski.JokeLanguage;
import com.priverix.appski.LyricsActivity;
import com.priverix.appski.NewsList;
import com.priverix.appski.OrganisationsStates;
import com.priverix.appski.OrthodoxCalendar;
import com.priverix.appski.QuizLanguage;
import com.priverix.appski.RadioList;
import com.priverix.appski.TouristCities;
import com.priverix.appski.TvList;
import com.priverix.appski.VideoShows;
import com.priverix.appski.WeatherList;

public class CategoryDispatcher {
	/**
	 * Handled ids are 0 through 15, 17 and 27; because each branch compares one exact value, the
	 * order of the checks does not change the result. Example: 16 matches no branch and yields the
	 * ComingSoon intent.
	 */
	public static Intent dispatch(int categoryId, Activity context) {
		Intent intent = null;

		if (categoryId == 0) {
			intent = new Intent(context, BusinessStates.class);
			intent.putExtra("categoryId", categoryId);
			// Ids 0 and 1 open different activities but share this extra key, so the value is what
			// tells a business listing from a community listing.
			intent.putExtra("type_community", "type_business");
		} else if (categoryId == 1) {
			intent = new Intent(context, OrganisationsStates.class);
			intent.putExtra("categoryId", categoryId);
			intent.putExtra("type_community", "type_community");
		} else if (categoryId == 10) {
			intent = new Intent(context, RadioList.class);
			intent.putExtra("categoryId", categoryId);
		} else if (categoryId == 5) {
			intent = new Intent(context, EventsList.class);
			intent.putExtra("categoryId", categoryId);
		} else if (categoryId == 8) {
			intent = new Intent(context, NewsList.class);
			intent.putExtra("categoryId", categoryId);
		} else if (categoryId == 11) {
			intent = new Intent(context, TouristCities.class);
			intent.putExtra("categoryId", categoryId);
		} else if (categoryId == 14) {
			intent = new Intent(context, WeatherList.class);
			intent.putExtra("categoryId", categoryId);
		} else if (categoryId == 2) {
			intent = new Intent(context, Cooking.class);
			intent.putExtra("categoryId", categoryId);
		} else if (categoryId == 12) {
			intent = new Intent(context, TvList.class);
			intent.putExtra("categoryId", categoryId);
		} else if (categoryId == 15) {
			intent = new Intent(context, OrthodoxCalendar.class);
			intent.putExtra("categoryId", categoryId);
		} else if (categoryId == 9) {
			intent = new Intent(context, QuizLanguage.class);
			intent.putExtra("categoryId", categoryId);
		} else if (categoryId == 6) {
			intent = new Intent(context, JokeLanguage.class);
			intent.putExtra("categoryId", categoryId);
		} else if (categoryId == 4) {
			intent = new Intent(context, DocumentServices.class);
			intent.putExtra("categoryId", categoryId);
		} else if (categoryId == 7) {
			intent = new Intent(context, LyricsActivity.class);
			intent.putExtra("categoryId", categoryId);
		} else if (categoryId == 13) {
			intent = new Intent(context, VideoShows.class);
			intent.putExtra("categoryId", categoryId);
		} else if (categoryId == 3) {
			intent = new Intent(context, CurrencyConverter.class);
			intent.putExtra("categoryId", categoryId);
		} else if (categoryId == 17) {
			intent = new Intent(context, FlowersShopActivity.class);
			intent.putExtra("categoryId", categoryId);
		} else if(categoryId==27){
			intent = new Intent(context, GoogleMapActivity.class);
			intent.putExtra("categoryId", categoryId);
		}

		else {
			// Unknown ids, negatives included, end up here; unlike every other branch, the
			// ComingSoon intent carries no categoryId extra.
			Log.e("NOT IMPLEMENTED YET", "ACTIVITY NOT IMPLEMENTED FOR CATEGORY ID=" + categoryId);
			intent = new Intent(context, ComingSoon.class);
		}

		return intent;
	}
}
