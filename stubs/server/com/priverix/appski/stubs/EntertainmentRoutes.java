package com.priverix.appski.stubs;

/** The stub backend's answers for lyrics, jokes and the quiz (issue 8). */
class EntertainmentRoutes {

	static void register() {
	}
}
