/*
 * Holds the question pool and hands out questions in random order, never repeating one until every
 * question has been asked, then starts a new round. Each question is numbered by its place in the
 * current round.
 */
package com.galreria.juicygems.question;

import java.util.ArrayList;
import java.util.Collections;

public class Questions extends ArrayList<Question> {

	private ArrayList<Question> askedQuestions;

	public Questions() {
		super();
	}
	
	public void shuffle() {
		Collections.shuffle(this);
	}

	private Question randomQuestion() {
		shuffle();
		return get(0);
	}
	
	public void reset() {
		askedQuestions = new ArrayList<>();
	}

	/**
	 * Returns null on an empty pool. It reshuffles and takes the first entry until an unasked
	 * question turns up. For example, with 3 questions and 2 asked, the third one gets number 3,
	 * and the next call resets the round and numbers from 1 again.
	 */
	public Question ask() {
		if(askedQuestions == null)
			askedQuestions = new ArrayList<>();
		
		if(this.size() == 0)
			return null;
		
		if(this.size() == askedQuestions.size())
			reset();
		
		Question question;
		
		while (true) {
			question = randomQuestion();
			
			if(question == null) {
				continue;
			}
			
			if(!askedQuestions.contains(question)) {
				break;
			}
		}
		
		question.setNumber(askedQuestions.size() + 1);
		
		askedQuestions.add(question);
		
		return question;
	}
	
	public int howManyAsked() {
		return askedQuestions != null ? askedQuestions.size() : 0;
	}

}
