/*
 * Serializable container for cached app data: menu items, calendar entries, video shows, two
 * lyrics lists, seen event and joke ids, states and currencies. Each list starts as an empty
 * ArrayList; getters return the stored list itself and setters replace the reference without
 * copying, so changes made by callers show up in the stored state.
 */
package com.priverix.appski.common.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Storage implements Serializable{

	/**
	 * Kept fixed so serialized instances stay readable after compatible field changes; changing it
	 * makes older streams fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 4241394293742811871L;
	/**
	 * Initializers run only on construction; a field absent from an older serialized form is null
	 * after deserialization.
	 */
	private List<MenuItem> menuItems = new ArrayList<MenuItem>();
	/**
	 * Calendar resolves to a type in this package, since java.util.Calendar is not imported.
	 */
	private List<Calendar> calendar = new ArrayList<Calendar>();
	private List<VideoShowsModel> videoShows = new ArrayList<VideoShowsModel>();
	private List<LyricsModel> lyricsMk = new ArrayList<LyricsModel>();
	private List<LyricsModel> lyricsExYu = new ArrayList<LyricsModel>();
	private List<Long> seenEventIdList = new ArrayList<Long>();
	private List<Long> seenJokeIdList = new ArrayList<Long>();
	private List<State> states = new ArrayList<State>();
	private List<Currency> currency = new ArrayList<Currency>();
		
	public List<MenuItem> getMenuItems() {
		return menuItems;
	}
	public void setMenuItems(List<MenuItem> menuItems) {
		this.menuItems = menuItems;
	}
	public List<Calendar> getCalendar() {
		return calendar;
	}
	public void setCalendar(List<Calendar> calendar) {
		this.calendar = calendar;
	}
	public List<VideoShowsModel> getVideoShows() {
		return videoShows;
	}
	public void setVideoShows(List<VideoShowsModel> videoShows) {
		this.videoShows = videoShows;
	}
	public List<LyricsModel> getLyricsMk() {
		return lyricsMk;
	}
	public void setLyricsMk(List<LyricsModel> lyricsMk) {
		this.lyricsMk = lyricsMk;
	}
	public List<LyricsModel> getLyricsExYu() {
		return lyricsExYu;
	}
	public void setLyricsExYu(List<LyricsModel> lyricsExYu) {
		this.lyricsExYu = lyricsExYu;
	}
	public List<Long> getSeenEventIdList() {
		return seenEventIdList;
	}
	public void setSeenEventIdList(List<Long> seenEventIdList) {
		this.seenEventIdList = seenEventIdList;
	}
	public List<Long> getSeenJokeIdList() {
		return seenJokeIdList;
	}
	public void setSeenJokeIdList(List<Long> seenJokeIdList) {
		this.seenJokeIdList = seenJokeIdList;
	}
	public List<State> getStates() {
		return states;
	}
	public void setStates(List<State> states) {
		this.states = states;
	}
	public List<Currency> getCurrency() {
		return currency;
	}
	/**
	 * Takes an ArrayList though the getter returns List, so callers holding another List type must
	 * copy first.
	 */
	public void setCurrency(ArrayList<Currency> currency) {
		this.currency = currency;
	}
}
