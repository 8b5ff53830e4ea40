/*
 * A Button subclass picks its background drawable from two BaseID constants, one naming which
 * calculator key it stands for and one naming a colour theme. setThemes is the only method that
 * changes how the button looks, so callers must call it after construction to give it a key face.
 * The class also implements View.OnClickListener, but the shown code never registers it as its own
 * listener. Its onClick only writes a log line.
 */
package ixvenix.jkt48.calc.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import ixvenix.jkt48.calc.R;
import ixvenix.jkt48.calc.common.BaseID;

public class CustomButton extends Button implements View.OnClickListener  {
	private Context context;
	
	public CustomButton(Context context) {
		super(context);
		this.context = context;
	}

	public CustomButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public CustomButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}
	
	/**
	 * The outer switch selects the key and the inner switch selects the theme. THEMES_RED is the
	 * only theme with a drawable, so any other theme leaves the current background as it was. A
	 * key id with no case also leaves it unchanged. For example, setThemes(BaseID.THEMES_RED,
	 * BaseID.BUTTON_7) sets btn_7. The case labels require the BaseID values to be compile-time
	 * int constants.
	 */
	public void setThemes(int selected_themes, int button) {
		switch(button) {
		case BaseID.BUTTON_0:
			switch(selected_themes) {
			case BaseID.THEMES_RED:
				setBackgroundResource(R.drawable.btn_0);
				break;

			}
			break;
		case BaseID.BUTTON_1:
			switch(selected_themes) {
			case BaseID.THEMES_RED:
				setBackgroundResource(R.drawable.btn_1);
				break;

			}
			break;
			
		case BaseID.BUTTON_2:
			switch(selected_themes) {
			case BaseID.THEMES_RED:
				setBackgroundResource(R.drawable.btn_2);
				break;

			}
			break;
		case BaseID.BUTTON_3:
			switch(selected_themes) {
			case BaseID.THEMES_RED:
				setBackgroundResource(R.drawable.btn_3);
				break;

			}
			break;
			
		case BaseID.BUTTON_4:
			switch(selected_themes) {
			case BaseID.THEMES_RED:
				setBackgroundResource(R.drawable.btn_4);
				break;

			}
			break;
		case BaseID.BUTTON_5:
			switch(selected_themes) {
			case BaseID.THEMES_RED:
				setBackgroundResource(R.drawable.btn_5);
				break;

			}
			break;
			
		case BaseID.BUTTON_6:
			switch(selected_themes) {
			case BaseID.THEMES_RED:
				setBackgroundResource(R.drawable.btn_6);
				break;

			}
			break;
		case BaseID.BUTTON_7:
			switch(selected_themes) {
			case BaseID.THEMES_RED:
				setBackgroundResource(R.drawable.btn_7);
				break;

			}
			break;
			
		case BaseID.BUTTON_8:
			switch(selected_themes) {
			case BaseID.THEMES_RED:
				setBackgroundResource(R.drawable.btn_8);
				break;

			}
			break;
		case BaseID.BUTTON_9:
			switch(selected_themes) {
			case BaseID.THEMES_RED:
				setBackgroundResource(R.drawable.btn_9);
				break;

			}
			break;
			
		case BaseID.BUTTON_DOT:
			switch(selected_themes) {
			case BaseID.THEMES_RED:
				setBackgroundResource(R.drawable.btn_dot);
				break;

			}
			break;
			
		// From here on, drawable names differ from the key names. BUTTON_C maps to btn_clear,
		// BUTTON_MULTI to btn_times and BUTTON_DEVIDE to btn_divide.
		case BaseID.BUTTON_C:
			switch(selected_themes) {
			case BaseID.THEMES_RED:
				setBackgroundResource(R.drawable.btn_clear);
				break;

			}
			break;
		case BaseID.BUTTON_MULTI:
			switch(selected_themes) {
			case BaseID.THEMES_RED:
				setBackgroundResource(R.drawable.btn_times);
				break;

			}
			break;
			
		case BaseID.BUTTON_DEVIDE:
			switch(selected_themes) {
			case BaseID.THEMES_RED:
				setBackgroundResource(R.drawable.btn_divide);
				break;

			}
			break;
			
		case BaseID.BUTTON_PLUS:
			switch(selected_themes) {
			case BaseID.THEMES_RED:
				setBackgroundResource(R.drawable.btn_plus);
				break;

			}
			break;
			
		case BaseID.BUTTON_MINUS:
			switch(selected_themes) {
			case BaseID.THEMES_RED:
				setBackgroundResource(R.drawable.btn_minus);
				break;

			}
			break;
		case BaseID.BUTTON_EQUAL:
			switch(selected_themes) {
			case BaseID.THEMES_RED:
				setBackgroundResource(R.drawable.btn_equal);
				break;

			}
			break;
		case BaseID.BUTTON_SPECIAL:
			switch(selected_themes) {
			case BaseID.THEMES_RED:
				setBackgroundResource(R.drawable.btn_special);
				break;


			}
			break;


		}
	}

	/**
	 * Only logs under the tag "TAG". No button state or background is changed here.
	 */
	@Override
	public void onClick(View v) {
		Log.i("TAG", "aaaa");
		
	}
}
