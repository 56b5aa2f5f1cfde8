package com.priverix.appski.common.model;

import java.util.ArrayList;

/**
 * A quiz question; correct_answer_number is the answer_number of the right answer.
 */
public class Question {
	String country_code;
	String question;
	ArrayList<Answers> answers;
	Integer correct_answer_number;

	public String getCountry_code() {
		return country_code;
	}
	public String getQuestion() {
		return question;
	}
	public ArrayList<Answers> getAnswers() {
		return answers;
	}
	public Integer getCorrect_answer_number() {
		return correct_answer_number;
	}
}
