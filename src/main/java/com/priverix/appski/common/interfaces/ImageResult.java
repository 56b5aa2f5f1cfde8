/*
 * Callback receiving a response string together with the Integer index it belongs to.
 */
package com.priverix.appski.common.interfaces;

public interface ImageResult {
	
	void imageResult(String response, Integer index);

}
