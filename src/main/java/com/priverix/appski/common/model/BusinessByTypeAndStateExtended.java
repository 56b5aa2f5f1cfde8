package com.priverix.appski.common.model;

/**
 * Adds the premium flag: 1 for premium, 0 otherwise. It must be set, the adapters unbox it.
 */
public class BusinessByTypeAndStateExtended extends BusinessByTypeAndState implements ImageListObjectExtended {
	Integer premium;

	public BusinessByTypeAndStateExtended(Integer id, String name, String img, String email) {
		super(id, name, img, email);
	}

	public Integer getPremium() {
		return premium;
	}
	public void setPremium(Integer premium) {
		this.premium = premium;
	}

	@Override
	public String toString() {
		return name;
	}
}
