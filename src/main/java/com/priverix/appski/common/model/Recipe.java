package com.priverix.appski.common.model;

import java.io.Serializable;

/**
 * A recipe with one picture and its texts in two languages, mk and en.
 */
public class Recipe implements Serializable, ImageListObject {
	private static final long serialVersionUID = 1L;
	String image;
	Content mk;
	Content en;

	/**
	 * The English name; list rows show the name in the chosen language.
	 */
	public String getName() {
		return en.getCooking_name();
	}
	public String getImageURL() {
		return image;
	}
	public Content getMk() {
		return mk;
	}
	public Content getEn() {
		return en;
	}

	/**
	 * The recipe texts in one language.
	 */
	public static class Content implements Serializable {
		private static final long serialVersionUID = 1L;
		String cooking_name;
		String ingredients;
		String preparation;

		public String getCooking_name() {
			return cooking_name;
		}
		public String getIngredients() {
			return ingredients;
		}
		public String getPreparation() {
			return preparation;
		}
	}
}
