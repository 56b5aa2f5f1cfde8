/*
 * Starts ACRA crash reporting for the process before the application's own startup, so later
 * crashes are reported with a toast message.
 */
package com.priverix.appski;

import android.app.Application;

import org.acra.ACRA;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;

@ReportsCrashes(mode = ReportingInteractionMode.TOAST, formKey = "", formUri = "http://crashreports.example/crashReport/index.php?action=sendEmail&app=appski", resToastText = R.string.error_happened)
public class ApplicationObj extends Application {

	@Override
	public void onCreate() {
		
		ACRA.init(this);

		super.onCreate();
	}
}
