/*
 * Moves a DecoratedNumberView one step per update call toward the target set by setValue, so the
 * displayed number counts up or down. The current value and the target round-trip through a
 * Bundle. The constructors do not push the value to the view.
 */
package com.peldedex.fliparchery.utils;

import android.os.Bundle;

public class DecoratedNumberViewAnimator {
	private static final String TAG = "DecoratedNumberViewAnimator";

	private int value = 0;
	private int toValue = 0;
	private DecoratedNumberView numberView;

	public DecoratedNumberViewAnimator(DecoratedNumberView draw, int value){
		this.numberView = draw;
		this.value = value;
		toValue = value;
	}
	public DecoratedNumberViewAnimator(DecoratedNumberView draw, Bundle dataBundle){
		this.numberView = draw;
		this.value = dataBundle.getInt("value");
		this.toValue = dataBundle.getInt("toValue");
	}
	public Bundle getDataBundle(){
		Bundle bundle = new Bundle();
		bundle.putInt("value", value);
		bundle.putInt("toValue", toValue);
		return bundle;
	}
	public void setValue(int toValue){
		this.toValue = toValue;
	}

	public void update(){
		// For example, with value 3 and target 6, three calls show 4, 5 and 6; after that, calls
		// change nothing until a new target is set.
		if(value != toValue){
			if(toValue > value)value++;
			else value--;
			numberView.setValue(value);
		}
	}

}
