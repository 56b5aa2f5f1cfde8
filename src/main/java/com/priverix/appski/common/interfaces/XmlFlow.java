/*
 * Generic callback handing a typed result of T to the next step.
 */
package com.priverix.appski.common.interfaces;

public interface XmlFlow<T> {

	void continueNext(T result);
}
