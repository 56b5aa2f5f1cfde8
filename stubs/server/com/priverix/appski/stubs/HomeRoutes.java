package com.priverix.appski.stubs;

import com.google.gson.JsonArray;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The stub backend's answers for the home screen: categories, sponsors, banner, contact and the privacy policy page.
 * The states the home screen fetches come from DirectoryRoutes' allstates; the user service from UserRoutes.
 */
class HomeRoutes {

	/** How many banner polls were answered; the banner rotates by it. */
	static final AtomicInteger bannerPolls = new AtomicInteger();

	static void register() {
		// The home grid's categories (content.example).
		StubBackend.route("/android.php?action=allcats", r -> StubBackend.data("home/categories.json"));
		// The sponsors, major one first (content.example).
		StubBackend.route("/android.php?action=major_sponsor", r -> StubBackend.data("home/sponsors.json"));
		// One banner a poll, taking turns (cms.server.example).
		StubBackend.route("/android.php?action=banner", r -> {
			JsonArray banners = StubBackend.data("home/banners.json").getAsJsonArray();
			return banners.get(bannerPolls.getAndIncrement() % banners.size());
		});
		// The contact details (cms.company.example).
		StubBackend.route("/android.php?action=contact", r -> StubBackend.data("home/contact.json"));
		// The privacy policy page (company.example).
		StubBackend.route("/legal.html", r -> new String(Files.readAllBytes(Paths.get("stubs/data/home/legal.html")), StandardCharsets.UTF_8));
	}
}
