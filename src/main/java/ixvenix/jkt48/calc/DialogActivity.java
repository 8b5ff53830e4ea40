/*
 * Plays the video file whose path arrives in the "file_path" intent extra, in a window with no
 * title bar. The video's pixel width and height are read from its metadata and used to size the
 * VideoView, and the media controller gets the same width. The video is placed above the
 * controller by the controller's id. Playback starts right away, and the activity finishes when
 * playback completes.
 */
package ixvenix.jkt48.calc;

import android.app.Activity;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import java.io.IOException;

public class DialogActivity extends Activity {
	private VideoView vvWatch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_watch_video);

		Bundle extras = getIntent().getExtras();
		String filepath = extras.getString("file_path");

		MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
		metaRetriever.setDataSource(filepath);

		// extractMetadata returns a string, so a missing or non-numeric value makes parseInt throw
		// NumberFormatException here.
		int height = Integer.parseInt(metaRetriever
				.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
		int width = Integer.parseInt(metaRetriever
				.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
		try {
			metaRetriever.release();
		} catch (IOException e) {
			e.printStackTrace();
		}
		Log.i("TAG", "w : " + width + "," + height);

		this.vvWatch = (VideoView) this
				.findViewById(R.id.vvWatchVideo);
Log.i("TAG", "path : " + filepath);
		MediaController controller = new MediaController(this);
		controller.setAnchorView(vvWatch);
		// Giving the controller this fixed id lets the RelativeLayout.ABOVE rule below place the
		// video above it.
		controller.setId(123);
		FrameLayout.LayoutParams lpController = new FrameLayout.LayoutParams(
				width, FrameLayout.LayoutParams.WRAP_CONTENT);
		lpController.setMargins(0, 0, 0, (int)this.getResources().getDimension(R.dimen.controller_padding));
		controller.setLayoutParams(lpController);

		// Place the video above the media controller.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width,
				height);
		lp.addRule(RelativeLayout.ABOVE, 123);
		vvWatch.setLayoutParams(lp);

		vvWatch.setVideoPath(filepath);
		vvWatch.setMediaController(controller);
		vvWatch.start();
		vvWatch.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				DialogActivity.this.finish();
			}
		});

	}

}
