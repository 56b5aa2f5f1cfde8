/*
 * Declares the two login type constants, with ordinals 0 and 1 in declaration order.
 */
package com.priverix.appski.enums;

public enum LoginType {facebook,appski}
