/*
 * A Volley network image view whose height is set to its measured width.
 */
package ixvenix.jkt48.calc.customview;

import android.content.Context;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * A network image as tall as it is wide.
 */
public class SquareImageView extends NetworkImageView {

	public SquareImageView(Context context) {
		super(context);
	}

	public SquareImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The parent measures first, then the height is replaced by the width, so 120 wide means
		// 120 tall whatever height was asked.
		setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
	}
}
