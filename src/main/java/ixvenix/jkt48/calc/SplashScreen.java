package ixvenix.jkt48.calc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import ixvenix.jkt48.calc.common.FileHelper;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Random;

public class SplashScreen extends Activity {

	private Context context;
	private FileHelper fileHelper;
	private MediaPlayer player;

	/**
	 * This timeout is never read; the splash ends only when the welcome sound finishes.
	 */
	private static int SPLASH_TIME_OUT = 3000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_splach_screen);
		context = this;
		initFile();
		PlayWelcomeSound();
	}

	/**
	 * The files must be copied before PlayWelcomeSound runs, because it reads from
	 * filesDir/sounds.
	 */
	private void initFile() {
		this.fileHelper = new FileHelper(this);
		this.fileHelper.copySingleFile("welcome_1.mp3");
		this.fileHelper.copySingleFile("welcome_2.mp3");
		this.fileHelper.copySingleFile("welcome_3.mp3");
		this.fileHelper.copyDirectory("free");
	}// end initFile

	// Plays a random welcome sound, then opens the calculator when it ends.
	private void PlayWelcomeSound() {

		// welcome_3.mp3 is copied but never chosen; only these two are picked at random.
		String[] daftar_file = { "welcome_1.mp3", "welcome_2.mp3" };
		String file_name = this.getFilesDir().getAbsolutePath() + "/sounds/"
				+ daftar_file[new Random().nextInt(daftar_file.length)];
		try {
			final FileInputStream fileInputStream = new FileInputStream(file_name);
			this.player = new MediaPlayer();
			// The listener is set before playback begins, so the calculator opens only after the
			// sound completes. The stream is closed once the player holds the file.
			this.player
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							Intent i = new Intent(SplashScreen.this,
									CalculatorActivity.class);
							SplashScreen.this.startActivity(i);
							((Activity) context).overridePendingTransition(
									android.R.anim.fade_in,
									android.R.anim.fade_out);
							SplashScreen.this.player.stop();
							SplashScreen.this.player.release();
							SplashScreen.this.player = null;
							try {
								fileInputStream.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
							SplashScreen.this.finish();
						}
					});
			this.player.setDataSource(fileInputStream.getFD());
			fileInputStream.close();
		} catch (IllegalArgumentException e1) {
			e1.printStackTrace();
		} catch (IllegalStateException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		// If the stream could not be opened, player is still null and the calls here throw
		// NullPointerException.
		try {
			this.player.prepare();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		this.player.start();
	}

	/**
	 * Leaving the splash before the welcome sound ends releases the player, so the sound stops and
	 * the calculator is not opened.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (this.player != null) {
			this.player.release();
			this.player = null;
		}
	}

}
