/*
 * Counts a DecoratedNumberView down by one every 30 update calls, and sets isComplete once the
 * value is at 1 or below.
 */
package com.peldedex.fliparchery.utils;

public class DecoratedNumberViewCounter {
	private static final String TAG = "DecoratedNumberViewCounter";

	private int value = 0;
	private int waitCounter = 30;
	public boolean isComplete = false;
	private DecoratedNumberView numberView;

	public DecoratedNumberViewCounter(DecoratedNumberView draw, int value){
		this.numberView = draw;
		this.value = value;
	}
	public void setValue(int toValue){
		this.value = toValue;
	}

	public void update(){
		waitCounter--;
		// For example, starting at 3, the view shows 2 after 30 calls and 1 after 60, and
		// isComplete is set after 90. The counter then restarts at 30.
		if(waitCounter == 0){
			waitCounter = 30;
			if(value > 1){
				value--;
				numberView.setValue(value);
			}else{
				isComplete = true;
			}
		}
	}

}
