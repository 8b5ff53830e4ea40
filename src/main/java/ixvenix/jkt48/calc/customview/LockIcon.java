/*
 * An ImageView shows the locked or unlock drawable and keeps the flag so that isLocked can report
 * it.
 */
package ixvenix.jkt48.calc.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import ixvenix.jkt48.calc.R;

public class LockIcon extends ImageView {
	private boolean state; // false = unlocked, true = locked
	
	public LockIcon(Context context) {
		super(context);
	}
	
	public LockIcon(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * The stored flag and the image are updated together, so isLocked always matches the icon
	 * shown.
	 */
	public void setLock(boolean lock) {
		this.state = lock;
		if(state) setImageResource(R.drawable.locked);
		else 		setImageResource(R.drawable.unlock);
	}
	
	public boolean isLocked() {
		return state;
	}

}
