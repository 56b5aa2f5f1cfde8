package com.priverix.appski.common.model;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * A city's forecast, today first. The list icon is drawable weather_<code>_big of today's code.
 */
public class CityWeather implements Serializable, DrawableListObject {
	private static final long serialVersionUID = 1L;
	String name;
	List<DayForecast> forecast = new ArrayList<DayForecast>();

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public List<DayForecast> getForecast() {
		return forecast;
	}

	public String getResource() {
		return "weather_" + forecast.get(0).getCode();
	}

	/**
	 * One day of the forecast; temperatures in degrees Celsius, code the feed's weather code.
	 */
	public class DayForecast implements Serializable {
		private static final long serialVersionUID = 1L;
		int code;
		int currentTemp;
		int minTemp;
		int maxTemp;
		String desc;
		Date date;

		public int getCode() {
			return code;
		}
		public void setCode(int code) {
			this.code = code;
		}
		public int getCurrentTemp() {
			return currentTemp;
		}
		public void setCurrentTemp(int currentTemp) {
			this.currentTemp = currentTemp;
		}
		public int getMinTemp() {
			return minTemp;
		}
		public void setMinTemp(int minTemp) {
			this.minTemp = minTemp;
		}
		public int getMaxTemp() {
			return maxTemp;
		}
		public void setMaxTemp(int maxTemp) {
			this.maxTemp = maxTemp;
		}
		public String getDesc() {
			return desc;
		}
		public void setDesc(String desc) {
			this.desc = desc;
		}
		public Date getDate() {
			return date;
		}

		/**
		 * Reads a yyyy-MM-dd date; the feed may leave it out (""), then the date stays null.
		 */
		public void parseDate(String text) {
			try {
				date = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(text);
			} catch (ParseException e) {
				date = null;
			}
		}
	}
}
