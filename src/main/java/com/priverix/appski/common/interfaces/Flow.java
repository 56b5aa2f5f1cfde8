/*
 * Callback contract passing a JSON array result and the caller's Integer identifier onward.
 */
package com.priverix.appski.common.interfaces;

import org.json.JSONArray;

public interface Flow {
	void continueNext(JSONArray result, Integer caller);

}
