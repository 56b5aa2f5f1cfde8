package com.priverix.appski.stubs;

/** The stub backend's answers for the user service: accounts, sign-in, locations, pictures and blocks (issues 10, 11). */
class UserRoutes {

	static void register() {
	}
}
