/*
 * Holds one AllDocuments object in a lazily created, process-wide singleton so screens can share
 * it; the value stays null until setAllDocumentsServices is called.
 */
package com.priverix.appski.util;

import com.priverix.appski.common.model.AllDocuments;

public class SingletonUtils {
	private static SingletonUtils instance = null;
	private AllDocuments allDocumentServices;

	protected SingletonUtils() {
	}

	public static SingletonUtils getInstance() {
		if (instance == null) {
			instance = new SingletonUtils();
		}
		return instance;
	}

	public void setAllDocumentsServices(AllDocuments allDocumentServices) {
		this.allDocumentServices = allDocumentServices;
	}

	public AllDocuments getAllDocumentsService() {
		return allDocumentServices;
	}
}
