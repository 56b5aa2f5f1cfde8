/*
 * Serializable, cloneable holder of four string values for a currency conversion keyed by a state
 * code.
 */
package com.priverix.appski.common.model;

import java.io.Serializable;

public class Currency implements Cloneable, Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * Rates are stored as strings, so callers parse them before any arithmetic.
	 */
	String originalConvertRate;
	String currentConverted;
	String stateCode;
	String conversionRate;

	public String getOriginalConvertRate() {
		return originalConvertRate;
	}
	public void setOriginalConvertRate(String originalConvertRate) {
		this.originalConvertRate = originalConvertRate;
	}
	public String getCurrentConverted() {
		return currentConverted;
	}
	public void setCurrentConverted(String currentConverted) {
		this.currentConverted = currentConverted;
	}
	public String getStateCode() {
		return stateCode;
	}
	public void setStateCode(String stateCode) {
		this.stateCode = stateCode;
	}
	public String getConversionRate() {
		return conversionRate;
	}
	public void setConversionRate(String conversionRate) {
		this.conversionRate = conversionRate;
	}
	
	/**
	 * Keeps protected access, so only subclasses and this package can call it; the copy is
	 * shallow, sharing the immutable String fields.
	 */
	@Override
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
