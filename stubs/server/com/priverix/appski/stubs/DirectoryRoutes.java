package com.priverix.appski.stubs;

/** The stub backend's answers for the business and community directory and coupons (issue 9). */
class DirectoryRoutes {

	static void register() {
	}
}
