package com.priverix.appski.stubs;

/** The stub backend's answers for the currency feed, the gift shop and the document services (issue 4). */
class ShopRoutes {

	static void register() {
	}
}
