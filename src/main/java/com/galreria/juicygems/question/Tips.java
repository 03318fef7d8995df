/*
 * Holds the tip pool and shows tips in random order, never repeating one until all have been
 * shown. After that the shown list resets and a new round begins. show returns null when the pool
 * is empty.
 */
package com.galreria.juicygems.question;

import java.util.ArrayList;
import java.util.Collections;

public class Tips extends ArrayList<Tip> {

	private ArrayList<Tip> shownTips;

	public Tips() {
		super();
	}
	
	public void shuffle() {
		Collections.shuffle(this);
	}

	private Tip randomTip() {
		shuffle();
		return get(0);
	}
	
	public void reset() {
		shownTips = new ArrayList<>();
	}

	public Tip show() {
		if(shownTips == null)
			shownTips = new ArrayList<>();
		
		if(this.size() == 0)
			return null;
		
		if(this.size() == shownTips.size())
			reset();
		
		Tip tip;
		
		while (true) {
			tip = randomTip();
			
			if(tip == null) {
				continue;
			}
			
			if(!shownTips.contains(tip)) {
				break;
			}
		}
		
		shownTips.add(tip);
		
		return tip;
	}
	
	public int howManyShown() {
		return shownTips != null ? shownTips.size() : 0;
	}


}
