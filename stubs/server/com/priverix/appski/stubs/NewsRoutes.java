package com.priverix.appski.stubs;

/** The stub backend's answers for news, articles, the TV channel feed and the video shows (issue 6). */
class NewsRoutes {

	static void register() {
	}
}
