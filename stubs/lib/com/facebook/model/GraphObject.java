// Stand-in for the Facebook Android SDK 3.x (a sign-in service, not rebuilt here): only the members this app calls.
package com.facebook.model;

import org.json.JSONObject;

import java.util.Map;

public interface GraphObject {
	Map<String, Object> asMap();
	JSONObject getInnerJSONObject();
}
