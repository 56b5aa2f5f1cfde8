/*
 * Serializable song record holding title and lyrics in mk and en variants, a YouTube link and a
 * category; ordering and labels both come from title_mk.
 */
package com.priverix.appski.common.model;

import com.priverix.appski.common.interfaces.ListItemInterface;

import java.io.Serializable;

public class LyricsModel implements Serializable, ListItemInterface {

	private static final long serialVersionUID = 1L;
	String id;
	String title_mk;
	String title_en;
	String lyrics_mk;
	String lyrics_en;
	String youtube_link;
	String category;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle_mk() {
		return title_mk;
	}

	public void setTitle_mk(String title_mk) {
		this.title_mk = title_mk;
	}

	public String getTitle_en() {
		return title_en;
	}

	public void setTitle_en(String title_en) {
		this.title_en = title_en;
	}

	public String getLyrics_mk() {
		return lyrics_mk;
	}

	public void setLyrics_mk(String lyrics_mk) {
		this.lyrics_mk = lyrics_mk;
	}

	public String getLyrics_en() {
		return lyrics_en;
	}

	public void setLyrics_en(String lyrics_en) {
		this.lyrics_en = lyrics_en;
	}

	public String getYoutube_link() {
		return youtube_link;
	}

	public void setYoutube_link(String youtube_link) {
		this.youtube_link = youtube_link;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	@Override
	public String getLabel() {
		// Returns the first character as a string, e.g. "Zora" gives "Z"; an empty title throws
		// StringIndexOutOfBoundsException and a null one NullPointerException.
		return Character.toString(title_mk.charAt(0));
	}

	@Override
	public String toString() {
		// Lists only id and the two titles, leaving out lyrics, link and category.
		return "LyricsModel [id=" + id + ", title_mk=" + title_mk + ", title_en=" + title_en + "]";
	}

	@Override
	public int compareTo(Object o) {
		// Any non-LyricsModel argument throws ClassCastException; String.compareTo is
		// case-sensitive, so "Zora" sorts before "ana".
		LyricsModel that = (LyricsModel) o;
		return this.getTitle_mk().compareTo(that.getTitle_mk());
	}
}
