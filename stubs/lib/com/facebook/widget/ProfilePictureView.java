// Stand-in for the Facebook Android SDK 3.x (a sign-in service, not rebuilt here): only the members this app calls.
package com.facebook.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Draws nothing; keeps the profile id it is given. */
public class ProfilePictureView extends FrameLayout {
	public static final int LARGE = -4;

	private String profileId;

	public ProfilePictureView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void setCropped(boolean showCroppedVersion) {}

	public final void setPresetSize(int sizeType) {}

	public final String getProfileId() {
		return profileId;
	}

	public final void setProfileId(String profileId) {
		this.profileId = profileId;
	}
}
