/*
 * A single Robolectric test sends a silent ACRA report to StubBackend's local port and waits with
 * StubBackend.await until the report is recorded. It then checks that the report's STACK_TRACE
 * field holds the exception's class and message. The form URI is set before the report is handled,
 * because handleSilentException sends the report right away.
 */
package com.priverix.appski;

import com.priverix.appski.stubs.StubBackend;

import org.acra.ACRA;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {

	@Test
	public void aSilentReportReachesTheCrashReportServerWithItsStackTrace() throws Exception {
		StubBackend.start();
		// ACRA's HTTP client ignores the proxy setting: its own setting points it at the stand-in.
		ACRA.getConfig().setFormUri("http://127.0.0.1:" + StubBackend.port()
				+ "/crashReport/index.php?action=sendEmail&app=appski");

		ACRA.getErrorReporter().handleSilentException(new IllegalStateException("crash for the report"));

		assertTrue(StubBackend.await(() -> !StubBackend.crashReports.isEmpty()));
		Map<String, String> report = StubBackend.crashReports.get(0);
		assertTrue(report.get("STACK_TRACE").contains("IllegalStateException: crash for the report"));
	}
}
