/*
 * Holds one tip's text; the no-argument constructor stores an empty string.
 */
package com.galreria.juicygems.question;

public class Tip {
	
	private String tip;
	
	public Tip() {
		this("");
	}

	public Tip(String tip) {
		this.tip = tip;
	}
	
	public String getTip() {
		return tip;
	}
}
