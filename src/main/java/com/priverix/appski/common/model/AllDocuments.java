/*
 * Serializable result of the getServices request: a services list plus bank_provision and postage
 * amounts as floats.
 */
package com.priverix.appski.common.model;

import java.io.Serializable;
import java.util.List;

public class AllDocuments implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private float bank_provision;
	private float postage;
	/**
	 * Null until setServices or a deserializer assigns it; no empty default is given.
	 */
	private List<Document> services;
	
	public float getBank_provision() {
		return bank_provision;
	}
	public void setBank_provision(float bank_provision) {
		this.bank_provision = bank_provision;
	}
	public float getPostage() {
		return postage;
	}
	public void setPostage(float postage) {
		this.postage = postage;
	}
	public List<Document> getServices() {
		return services;
	}
	public void setServices(List<Document> services) {
		this.services = services;
	}
	
}
