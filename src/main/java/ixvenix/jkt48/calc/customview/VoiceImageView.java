/*
 * A RelativeLayout inflates voice_image, which holds a speaker icon and a SquareImageView filled
 * from a URL through a Volley ImageLoader. setActive switches the speaker between red and gray and
 * records the flag for isActive. The reset methods clear the URL and pick the placeholder, which
 * is white background or photo. setImageUrl always resets before loading, so loads start from the
 * white placeholder.
 */
package ixvenix.jkt48.calc.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import ixvenix.jkt48.calc.R;

import com.android.volley.toolbox.ImageLoader;

public class VoiceImageView extends RelativeLayout {
	private ImageView icon;
	private SquareImageView image;
	private boolean state;
	
	public VoiceImageView(Context context) {
		super(context);
		init();
	}
	
	public VoiceImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public void init(){
		inflate(getContext() ,R.layout.voice_image, this);
		
		icon = (ImageView) findViewById(R.id.voice_icon);
		image = (SquareImageView) findViewById(R.id.jkt_image);
 		// White serves as both the placeholder and the error image, so the square stays blank
 		// while loading or after a failed load.
 		image.setDefaultImageResId(R.drawable.white_background);
		image.setErrorImageResId(R.drawable.white_background);
	}
	
	public void setActive(boolean active) {
		this.state = active;
		if(!active) 
			icon.setImageResource(R.drawable.speaker_gray);
		else 
			icon.setImageResource(R.drawable.speaker_red);
		
		
	}
	
	public void setImageResource(int drawable) {
		image.setImageResource(drawable);
	}
	
	public void resetImageUrl(ImageLoader imageLoader) {
		// The URL is cleared first so the view stops showing the previous picture before the
		// placeholder is chosen.
		image.setImageUrl(null, imageLoader);
		image.setDefaultImageResId(R.drawable.white_background);

	}
	
	public void resetImageUrlAndSetFreeVoice(ImageLoader imageLoader) {
		image.setImageUrl(null, imageLoader);
		image.setDefaultImageResId(R.drawable.photo);
	}

	/**
	 * Because of this reset, a placeholder of photo set earlier by resetImageUrlAndSetFreeVoice
	 * goes back to white_background for this load.
	 */
	public void setImageUrl(String url, ImageLoader imageLoader) {
		resetImageUrl(imageLoader);
		image.setImageUrl(url, imageLoader);
	}
	
	public boolean isActive() {
		return this.state;
	}
	
}
