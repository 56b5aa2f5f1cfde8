// Stand-in for the Facebook Android SDK 3.x (a sign-in service, not rebuilt here): only the members this app calls.
package com.facebook;

public final class FacebookRequestError {
	private final String errorMessage;

	FacebookRequestError(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
