package com.priverix.appski.stubs;

/** The stub backend's answers for recipes, info texts, tourism, weather, the Orthodox calendar and events (issue 5). */
class ContentRoutes {

	static void register() {
	}
}
