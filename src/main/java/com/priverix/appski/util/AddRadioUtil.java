/*
 * Keeps user-added radios in SharedPreferences under radio_pref, in the same comma-joined JSON
 * format as the favorites store, parsed by wrapping the text in brackets. addRadio appends a
 * Gson-serialized Radio unless one with the same link is stored. deleteRadio removes entries with
 * the selected id and rewrites the text. checkIfExistInFavorites needs both id and link to match.
 * getAllAddedRadios rebuilds Radio objects from name, id and link.
 */
package com.priverix.appski.util;

import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.priverix.appski.common.model.FavoritesJson;
import com.priverix.appski.common.model.Radio;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddRadioUtil {
	
public static void addRadio(SharedPreferences sharedPref, Radio radio) {

		String fav = sharedPref.getString("radio_pref", "");

		SharedPreferences.Editor editor = sharedPref.edit();

		boolean exist = false;

		Gson gson = new Gson();

		ArrayList<Radio> allRadios = null;

		try {
			allRadios = getAllAddedRadios(fav);
		} catch (JSONException e) {

			e.printStackTrace();
			// unreadable stored radios: nothing is added to them
			return;
		}

		if (allRadios != null) {
			for (Radio addedRadio : allRadios) {
				if (addedRadio.getLink().equals(radio.getLink())) {
					exist = true;
				}
			}
		}

	

		// Gson writes every serialized field of the Radio, but reading back keeps only name, id
		// and link.
		String objToJson = gson.toJson(radio);
		if (!fav.equals("")) {
			fav = fav + "," + objToJson;
		} else {
			fav = fav + objToJson;
		}

		// A duplicate link leaves the store untouched even though the joined text was built.
		if (!exist && radio != null) {
            editor.putString("radio_pref", fav);
			editor.commit();
		}
	}
	
	public static void deleteRadio(SharedPreferences sharedPref, Radio selected){
		
		String fav = sharedPref.getString("radio_pref", "");

		SharedPreferences.Editor editor = sharedPref.edit();
			
		Gson gson = new Gson();

		ArrayList<Radio> allRadios = null;

		try {
			allRadios = getAllAddedRadios(fav);
		} catch (JSONException e) {

			e.printStackTrace();
			// unreadable stored radios are kept as they are
			return;
		}

		if (allRadios != null) {
			for (int i = 0; i < allRadios.size(); i++) {
				// Matches by id alone, not by link.
				if (allRadios.get(i).getId().equals(selected.getId())) {
					allRadios.remove(i);
				}
			}
		}
		
		// Rejoins the kept radios with commas and no trailing comma; when none are left, the empty
		// string is stored.
		String newFav = "";

		for (int i = 0; i < allRadios.size(); i++) {

			String objToJson = gson.toJson(allRadios.get(i));
			if (i != allRadios.size() - 1)
				newFav = newFav + objToJson + ",";
			else
				newFav = newFav + objToJson;
		}
		
		
		if (selected != null) {
			
            editor.putString("radio_pref", newFav);
			editor.commit();
		 }
		
	}
	
	/**
	 * Reads the radio store but parses each entry as a favorite. Each entry must therefore have
	 * type, name, img and an int id, or JSONException is thrown.
	 */
	public static ArrayList<FavoritesJson> getFavorites(SharedPreferences sharedPref) throws JSONException
	{
		String favJson = sharedPref.getString("radio_pref","");
		
		JSONArray json = null;
		try {

			json = new JSONArray("[" + favJson + "]");

		} catch (JSONException e) {
			Log.e("JSON Parser", "Error parsing data " + e.toString());
		}

		ArrayList<FavoritesJson> result = new ArrayList<FavoritesJson>();

		for (int i = 0; i < json.length(); i++)

		{
			JSONObject oneMainElement = json.getJSONObject(i);

			String type = oneMainElement.getString("type");
			String name = oneMainElement.getString("name");
			String img = oneMainElement.getString("img");

			Integer id = oneMainElement.getInt("id");

			FavoritesJson fav = new FavoritesJson();

			fav.setId(id);
			fav.setType(type);
			fav.setName(name);
			fav.setImg(img);

			result.add(fav);

		}

		return result;
	}
	
/**
 * id must parse as an integer. If the store can't be parsed, the method returns false.
 */
public static boolean checkIfExistInFavorites(SharedPreferences sharedPref,String link,String id){
	
	String fav = sharedPref.getString("radio_pref", "");
		
		boolean exist = false;

		ArrayList<Radio> allRadios = null;

		try {
			allRadios = getAllAddedRadios(fav);
		} catch (JSONException e) {

			e.printStackTrace();
		}

		if (allRadios != null) {
			for (Radio addedRadio : allRadios) {
				if (addedRadio.getId().equals(Integer.valueOf(id)) && addedRadio.getLink().equals(link)) {
					exist = true;
				}
			}
			
			return exist;
			
		}else{
			return exist;
		}

	}
	
public static ArrayList<Radio> getAllAddedRadios(String array)throws JSONException {

		JSONArray json = null;
		try {

			// The brackets turn the comma-joined body into one JSON array; the empty string gives
			// an empty list.
			json = new JSONArray("[" + array + "]");

		} catch (JSONException e) {
			Log.e("JSON Parser", "Error parsing data " + e.toString());
		}

		ArrayList<Radio> result = new ArrayList<Radio>();

		for (int i = 0; i < json.length(); i++)

		{
			JSONObject oneMainElement = json.getJSONObject(i);

			String name = oneMainElement.getString("name");
			
			Integer id = oneMainElement.getInt("id");

			String link = oneMainElement.getString("link");
			
			Radio radio = new Radio();

			radio.setId(id);
			radio.setName(name);
			// Every parsed radio is marked with 1 as added by the user, whatever value was stored.
			radio.setAddedByUser(1);
			radio.setLink(link);

			result.add(radio);

		}

		return result;
	}


}
