package com.priverix.appski.stubs;

/** The stub backend's answers for the radio stations and their streams (issue 7). */
class RadioRoutes {

	static void register() {
	}
}
