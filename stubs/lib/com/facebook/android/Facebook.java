// Stand-in for the Facebook Android SDK 3.x (a sign-in service, not rebuilt here): only the members this app calls.
package com.facebook.android;

public class Facebook {
	public Facebook(String appId) {}
}
