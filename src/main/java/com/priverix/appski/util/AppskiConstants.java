package com.priverix.appski.util;

import com.priverix.appski.common.model.TourismCity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AppskiConstants {

	/**
	 * Tourist regions; the id is the region id of the tourism feed, the name the key of the
	 * weather feed.
	 */
	public static List<TourismCity> allCities = new ArrayList<TourismCity>(Arrays.asList(
			new TourismCity(1, "Skopje"),
			new TourismCity(2, "Ohrid"),
			new TourismCity(3, "Struga"),
			new TourismCity(4, "Bitola"),
			new TourismCity(5, "Prilep"),
			new TourismCity(6, "Krusevo"),
			new TourismCity(7, "Mavrovo"),
			new TourismCity(8, "Tetovo"),
			new TourismCity(9, "Kumanovo"),
			new TourismCity(10, "Veles"),
			new TourismCity(11, "Stip"),
			new TourismCity(12, "Strumica"),
			new TourismCity(13, "Gevgelija"),
			new TourismCity(14, "Dojran"),
			new TourismCity(15, "Kavadarci"),
			new TourismCity(16, "Berovo"),
			new TourismCity(17, "Resen")));
}
