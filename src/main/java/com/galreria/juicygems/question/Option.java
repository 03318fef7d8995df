/*
 * One answer of a Question: the text shown on its button and whether it is the right one.
 */
package com.galreria.juicygems.question;

public class Option {

	private final String text;
	private final boolean correct;

	public Option(String text, boolean correct) {
		this.text = text;
		this.correct = correct;
	}

	public String getOption() {
		return text;
	}

	public boolean isCorrect() {
		return correct;
	}
}
