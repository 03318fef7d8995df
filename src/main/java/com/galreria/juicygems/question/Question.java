/*
 * One multiple-choice question read from data/new_questions.xml: its text and its options, of
 * which exactly one is correct. The number is its place in the current round, set by
 * Questions.ask.
 */
package com.galreria.juicygems.question;

import java.util.ArrayList;

public class Question {

	private final String text;
	private final ArrayList<Option> options;
	private int number;

	public Question(String text, ArrayList<Option> options) {
		this.text = text;
		this.options = options;
	}

	public String getQuestion() {
		return text;
	}

	public ArrayList<Option> getOptions() {
		return options;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}
}
