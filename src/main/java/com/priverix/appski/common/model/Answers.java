/*
 * One quiz answer option, numbered so that a question's correct number can point at it.
 */
package com.priverix.appski.common.model;

public class Answers {
	String answer;
	Integer answer_number;

	public String getAnswer() {
		return answer;
	}
	public Integer getAnswer_number() {
		return answer_number;
	}
}
