/*
 * A TextView shows purchase state through its text colour and shows whether purchase is possible
 * through its text style.
 */
package ixvenix.jkt48.calc.customview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

import ixvenix.jkt48.calc.R;

public class DescriptionTextView extends TextView {
	private boolean purchased;
	
	
	public DescriptionTextView(Context context) {
		super(context);
	}
	
	public DescriptionTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * A purchased item gets light gray, rgb(200, 200, 200). Anything not purchased gets red.
	 */
	public void setPurchased(boolean purchased) {
		this.purchased = purchased;
		if(this.purchased) setTextColor(Color.rgb(200, 200, 200));
		else setTextColor(Color.RED);
	}


	/**
	 * Swaps in the whole boldText or normalText style through the Context-based setTextAppearance.
	 */
	public void setCannotPurchase(boolean disabled) {
		if(disabled) setTextAppearance(getContext(), R.style.boldText);
		else setTextAppearance(getContext(), R.style.normalText);
	}
}
