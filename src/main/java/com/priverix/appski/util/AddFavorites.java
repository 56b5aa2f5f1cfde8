/*
 * Keeps favorites in SharedPreferences under favorites_pref as JSON objects joined by commas, with
 * no surrounding brackets, and parses them by wrapping the text in [ and ]. addToFavorites appends
 * one Gson-serialized entry unless an entry with the same id and type is stored.
 * deleteFromFavorites drops matching entries and rewrites the joined text, and
 * checkIfExistInFavorites scans for a match. getFavorites parses the stored preference itself,
 * while getAllFavorites parses text it is given.
 */
package com.priverix.appski.util;

import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.priverix.appski.common.model.BusnissDetailsItem;
import com.priverix.appski.common.model.FavoritesJson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddFavorites {
	
	/**
	 * id must parse as an integer. The entry is saved only when the stored favorites can be read,
	 * selected is non-null and no stored entry has the same id and type. Only a BusnissDetailsItem
	 * fills the entry's fields.
	 */
	public static void addToFavorites(SharedPreferences sharedPref,String type, String id,Object selected) {

		String fav = sharedPref.getString("favorites_pref", "");

		SharedPreferences.Editor editor = sharedPref.edit();

		boolean exist = false;

		Gson gson = new Gson();

		ArrayList<FavoritesJson> favoritesAll = null;

		try {
			favoritesAll = getAllFavorites(fav);
		} catch (JSONException e) {

			e.printStackTrace();
			// unreadable stored favorites: nothing is added to them
			return;
		}

		if (favoritesAll != null) {
			for (FavoritesJson favoritesJson : favoritesAll) {
				// Integer.valueOf throws NumberFormatException for a non-numeric id, and the loop
				// keeps going after a match.
				if (favoritesJson.getId().equals(Integer.valueOf(id)) && favoritesJson.getType().equals(type)) {
					exist = true;
				}
			}
		}

		FavoritesJson favJson = new FavoritesJson();

		if(selected instanceof BusnissDetailsItem){
			
			BusnissDetailsItem bdi=(BusnissDetailsItem)selected;
			favJson.setId(bdi.getId());
			favJson.setType(type);
			favJson.setName(bdi.getName());
			favJson.setImg(bdi.getImage());
		}

		

		// The new entry is appended with a comma unless the store is empty. For example, stored A
		// plus new B becomes A,B, and an empty store becomes just B.
		String objToJson = gson.toJson(favJson);
		if (!fav.equals("")) {
			fav = fav + "," + objToJson;
		} else {
			fav = fav + objToJson;
		}

		// The joined text is built in any case but committed only here. commit writes
		// synchronously, and its boolean result is ignored.
		if (!exist && selected != null) {
            editor.putString("favorites_pref", fav);
			editor.commit();
		}
	}
	
	/**
	 * Removes entries that match both id and type, then rewrites the stored list. Nothing is
	 * written when selected is null or the stored list can't be read.
	 */
	public static void deleteFromFavorites(SharedPreferences sharedPref,String type,String id, Object selected){
		
		String fav = sharedPref.getString("favorites_pref", "");

		SharedPreferences.Editor editor = sharedPref.edit();
			
		Gson gson = new Gson();

		ArrayList<FavoritesJson> favoritesAll = null;

		try {
			favoritesAll = getAllFavorites(fav);
		} catch (JSONException e) {

			e.printStackTrace();
			// unreadable stored favorites are kept as they are
			return;
		}

		if (favoritesAll != null) {
			for (int i = 0; i < favoritesAll.size(); i++) {
				if (favoritesAll.get(i).getId().equals(Integer.valueOf(id)) && favoritesAll.get(i).getType().equals(type)) {
					favoritesAll.remove(i);
				}
			}
		}
		
		// Joins the remaining entries with commas and no trailing comma. An empty list stores the
		// empty string, which parses back as no favorites.
		String newFav = "";

		for (int i = 0; i < favoritesAll.size(); i++) {

			String objToJson = gson.toJson(favoritesAll.get(i));
			if (i != favoritesAll.size() - 1)
				newFav = newFav + objToJson + ",";
			else
				newFav = newFav + objToJson;
		}
		
		
		if (selected != null) {
			
            editor.putString("favorites_pref", newFav);
			editor.commit();
		 }
		
	}
	
	public static ArrayList<FavoritesJson> getFavorites(SharedPreferences sharedPref) throws JSONException
	{
		String favJson = sharedPref.getString("favorites_pref","");
		
		JSONArray json = null;
		try {

			// The stored text holds no brackets, so they are added here to make one JSON array.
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
 * Returns false when the stored text can't be parsed, since the thrown exception leaves
 * favoritesAll null.
 */
public static boolean checkIfExistInFavorites(SharedPreferences sharedPref,String type,String id){
	
	String fav = sharedPref.getString("favorites_pref", "");
		
		boolean exist = false;

		ArrayList<FavoritesJson> favoritesAll = null;

		try {
			favoritesAll = getAllFavorites(fav);
		} catch (JSONException e) {

			e.printStackTrace();
		}

		if (favoritesAll != null) {
			for (FavoritesJson favoritesJson : favoritesAll) {
				if (favoritesJson.getId().equals(Integer.valueOf(id)) && favoritesJson.getType().equals(type)) {
					exist = true;
				}
			}
			
			return exist;
			
		}else{
			return exist;
		}

	}
	
/**
 * array is the comma-joined body, so {A},{B} is parsed as [{A},{B}] and the empty string gives an
 * empty list. Each element must have type, name, img and an int id, or the getters throw
 * JSONException.
 */
public static ArrayList<FavoritesJson> getAllFavorites(String array)throws JSONException {

		JSONArray json = null;
		try {

			json = new JSONArray("[" + array + "]");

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


}
