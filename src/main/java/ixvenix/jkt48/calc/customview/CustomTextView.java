/*
 * A TextView applies the fonts/gothic.ttf asset from every constructor. It also offers two
 * text-size presets, each read from a dimension resource.
 */
package ixvenix.jkt48.calc.customview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import ixvenix.jkt48.calc.R;

public class CustomTextView extends TextView {
	private Context context;
	
	public CustomTextView(Context context) {
		super(context);
		this.context = context;
		setFont();
	}

	public CustomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setFont();
	}

	public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		setFont();
	}
	
	/**
	 * Loads the typeface anew for each instance. Typeface.createFromAsset throws if the asset
	 * cannot be found.
	 */
	private void setFont() {
		Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/gothic.ttf");
		setTypeface(tf);
	}
	
	public void setTextSizeWithSoftkey()
	{
		// getDimension already returns pixels, so COMPLEX_UNIT_PX stops the size from being scaled
		// a second time.
		setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.textsize_with_softkey));
	}
	
	public void setTextSizeforNexus4()
	{
		setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.textsize_for_nexus4));

		
	}

}
