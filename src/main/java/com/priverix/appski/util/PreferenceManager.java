/*
 * Stores login state, user profile fields, banner choice, map-location flag, currency, language
 * and a Facebook token in one private SharedPreferences file, each under its own string key. A
 * lazily created singleton opens the file once and keeps one Editor; every setter puts its value
 * and commits at once, and every getter reads the SharedPreferences directly with a default for a
 * missing key. Login status is derived rather than stored: isUserLoggedInSharedPreferences needs
 * both the user id and the login type to differ from -1, and deleteLoginPreferences resets both to
 * that sentinel.
 */
package com.priverix.appski.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.priverix.appski.enums.AppLanguage;

public class PreferenceManager{
    /**
     * Name of the preferences file, which the constructor opens in MODE_PRIVATE.
     */
    public static final String APPSKI_PREFERENCES = "appskiPreferences";
    Context context;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor preferenceEditor;
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static PreferenceManager preferenceManager;

    /**
     * The Context from the first call is the one the instance keeps; later calls return the same
     * object whatever Context they pass.
     */
    public static PreferenceManager getInstance(Context context) {
        if (preferenceManager == null) {
            preferenceManager = new PreferenceManager(context);
        }
        return preferenceManager;
    }

    private PreferenceManager(Context context) {
        this.context = context;
        sharedPreferences = this.context.getSharedPreferences(APPSKI_PREFERENCES, Context.MODE_PRIVATE);
        // This single Editor is shared by all setters, so each commit writes every change put on
        // it since the previous commit.
        preferenceEditor = sharedPreferences.edit();
    }

    /**
     * Removes every key in the file, including login and token values, not only the login ones.
     */
    public void clearData() {
        preferenceEditor.clear();
        preferenceEditor.commit();
    }

    /**
     * Stored under the key "stateId", which getBannerId reads back; -1 there means no banner was
     * ever set.
     */
    public void setBannerId(long id) {
        preferenceEditor.putLong("stateId", id);
        preferenceEditor.commit();
    }

    public long getBannerId() {
        return sharedPreferences.getLong("stateId", -1);
    }

    /**
     * Stored under "stateName"; getBannerName returns an empty string when nothing was set.
     */
    public void setBannerName(String name) {
        preferenceEditor.putString("stateName", name);
        preferenceEditor.commit();
    }

    public String getBannerName() {
        return sharedPreferences.getString("stateName", "");
    }

    public void setShowMyGoogleMapsLocation(boolean show) {
        preferenceEditor.putBoolean("ShowMyGoogleMapsLocation", show);
        preferenceEditor.commit();
    }

    public boolean getShowMyGoogleMapsLocation() {
        return sharedPreferences.getBoolean("ShowMyGoogleMapsLocation", false);
    }

    public void setLoggedUserName(String name) {
        preferenceEditor.putString("logged_user_name", name);
        preferenceEditor.commit();
    }

    public String getLoggedUserName() {
        return sharedPreferences.getString("logged_user_name", "");
    }

    public void setLoggedUserId(int id) {
        preferenceEditor.putInt("logged_user_id", id);
        preferenceEditor.commit();
    }

    /**
     * -1 when no id has been stored or after deleteLoginPreferences;
     * isUserLoggedInSharedPreferences relies on this sentinel.
     */
    public int getLoggedUserId() {
        return sharedPreferences.getInt("logged_user_id", -1);
    }

    public void setLoggedUserImageUrl(String loggedUserImageUrl) {
        preferenceEditor.putString("loggedUserImageUrl", loggedUserImageUrl);
        preferenceEditor.commit();
    }

    public String getLoggedUserImageUrl() {
        return sharedPreferences.getString("loggedUserImageUrl", "");
    }

    /**
     * The Long is unboxed for putLong, so a null argument throws a NullPointerException before
     * anything is written.
     */
    public void setDateOfMyLastServerLocationUpdate(Long date) {
        preferenceEditor.putLong("DateOfMyLastServerLocationUpdate", date);
        preferenceEditor.commit();
    }

    /**
     * Returns -1 boxed as a Long when no date has been stored.
     */
    public Long getDateOfMyLastServerLocationUpdate() {
        return sharedPreferences.getLong("DateOfMyLastServerLocationUpdate", -1);
    }

    public String getLoggedUserEmail() {
        return sharedPreferences.getString("loggedUserEmail", "");
    }

    public void setLoggedUserEmail(String email) {
        preferenceEditor.putString("loggedUserEmail", email);
        preferenceEditor.commit();
    }

    public String getLoggedUserUserName() {
        return sharedPreferences.getString("loggedUserUserName", "");
    }

    public void setLoggedUserUserName(String username) {
        preferenceEditor.putString("loggedUserUserName", username);
        preferenceEditor.commit();
    }

    public String getLoggedUserPassword() {
        return sharedPreferences.getString("loggedUserPassword", "");
    }

    public void setLoggedUserPassword(String password) {
        preferenceEditor.putString("loggedUserPassword", password);
        preferenceEditor.commit();
    }

    /**
     * -1 when unset; setTypeOfUserLogin writes the same key.
     */
    public int getTypeOfUserLogin() {
        return sharedPreferences.getInt("typeOfUserLogin", -1);
    }

    public void setDefaultSystemCurrency(String defaultSystemCurrency) {
        preferenceEditor.putString("defaultSystemCurrency", defaultSystemCurrency);
        preferenceEditor.commit();
    }

    public String getDefaultSystemCurrency() {
        return sharedPreferences.getString("defaultSystemCurrency", "");
    }

    public void setDefaultLanguage(String defaultLanguage) {
        preferenceEditor.putString("defaultLanguage", defaultLanguage);
        preferenceEditor.commit();
    }

    /**
     * Falls back to the string form of AppLanguage.en when no language is stored.
     */
    public String getDefaultLanguage() {
        return sharedPreferences.getString("defaultLanguage", AppLanguage.en.toString());
    }

    public void setTypeOfUserLogin(int type) {
        preferenceEditor.putInt("typeOfUserLogin", type);
        preferenceEditor.commit();
    }

    /**
     * Resets id and login type to -1, so isUserLoggedInSharedPreferences returns false afterwards;
     * it blanks email, password and username and turns the map-location flag off, but keeps
     * logged_user_name, the image URL, banner, currency, language and Facebook token keys.
     */
    public void deleteLoginPreferences() {
        preferenceEditor.putInt("logged_user_id", -1);
        preferenceEditor.putInt("typeOfUserLogin", -1);
        preferenceEditor.putString("loggedUserEmail", "");
        preferenceEditor.putBoolean("ShowMyGoogleMapsLocation", false);
        preferenceEditor.putString("loggedUserPassword", "");
        preferenceEditor.putString("loggedUserUserName", "");
        preferenceEditor.commit();
    }

    /**
     * Example: id 42 with type -1 gives false, and so does id -1 with type 2; only when neither is
     * -1 is the result true.
     */
    public boolean isUserLoggedInSharedPreferences() {
        return !(getLoggedUserId() == -1 || getTypeOfUserLogin() == -1);
    }

    public void setFacebookAccessToken(String accessToken) {
        preferenceEditor.putString("access_token", accessToken);
        preferenceEditor.commit();
    }

    /**
     * The default here is null rather than an empty string, so callers must check for null when no
     * token has been stored.
     */
    public String getFacebookAccessToken() {
        return sharedPreferences.getString("access_token", null);
    }

    public void setFacebookAccessTokenExpites(long accessTokenExpires) {
        preferenceEditor.putLong("access_expires", accessTokenExpires);
        preferenceEditor.commit();
    }

    /**
     * Returns 0 when no expiry has been stored.
     */
    public long getFacebookAccessTokenExpites() {
        return sharedPreferences.getLong("access_expires", 0);
    }

}
