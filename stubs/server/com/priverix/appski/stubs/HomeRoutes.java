package com.priverix.appski.stubs;

/** The stub backend's answers for the home screen: categories, sponsors, banner, contact (issue 11). */
class HomeRoutes {

	static void register() {
	}
}
