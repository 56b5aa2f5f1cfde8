/*
 * Declares the two language constants mk and en, in that order.
 */
package com.priverix.appski.enums;

public enum AppLanguage {mk,en}
