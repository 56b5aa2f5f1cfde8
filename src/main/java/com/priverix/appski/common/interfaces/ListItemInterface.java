/*
 * List item contract exposing a label, comparable through the raw compareTo(Object).
 */
package com.priverix.appski.common.interfaces;

public interface ListItemInterface extends Comparable {

	public String getLabel();
}
