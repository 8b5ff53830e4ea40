/*
 * Robolectric tests that drive the app as a phone would, through Host: each starts from the
 * launcher intent via SplashScreen, taps calculator keys by their labels and reads the nine digit
 * cells back. Media lasts half a second, so sounds and pattern locks end when the looper is idled.
 * The tests cover arithmetic and display fitting, key sounds from the default pack, the five
 * secret patterns and their Congratz dialog, the bonus video download against a stub server, the
 * welcome sound on return, and key themes.
 */
package ixvenix.jkt48.calc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.ImageView;

import ixvenix.jkt48.calc.common.AlertDialogManager;
import ixvenix.jkt48.calc.common.BaseID;
import ixvenix.jkt48.calc.common.PreferenceConnector;
import ixvenix.jkt48.calc.customview.CustomButton;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CalculatorActivityTest {
	/**
	 * Typing each of these numbers and = opens a secret pattern; opening all five brings up the
	 * Congratz dialog.
	 */
	private static final String[] PATTERNS = { "48", "558", "4636", "8432837", "39" };

	/**
	 * Spaces each digit for Host.press and adds =; e.g. "48" becomes "4 8 =".
	 */
	private static String typed(String number) {
		return String.join(" ", number.split("")) + " =";
	}

	@Test
	public void launchCopiesTheSoundsPlaysWelcomeThenOpensTheCalculator() throws Exception {
		Host.giveMedia();
		Context context = RuntimeEnvironment.getApplication();
		Activity splash = Host.follow(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
		assertTrue(splash instanceof SplashScreen);
		File sounds = new File(context.getFilesDir(), "sounds");
		assertTrue(new File(sounds, "welcome_3.mp3").exists());
		assertTrue(new File(sounds, "free/pattern_open.mp3_1.mp3").exists());
		// Only the welcome sound has played so far and the calculator is not yet started; it is
		// started only after 600 ms of idling, past the 500 ms sound.
		assertEquals(1, Host.played.size());
		assertNull(shadowOf(splash).getNextStartedActivity());

		Host.idle(600);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(CalculatorActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void keysCalculateAndDraw() throws Exception {
		CalculatorActivity calculator = Host.launch();
		// 1.5 × 2 is shown as "3", with no fractional part.
		Host.press(calculator, "1 . 5 * 2 =");
		assertEquals("3", Host.cells(calculator));
	}

	@Test
	public void pendingOperationWaitsForATypedNumber() throws Exception {
		CalculatorActivity calculator = Host.launch();
		// Operations run left to right with no precedence: 2 + 3 gives 5, then × 4 gives 20.
		Host.press(calculator, "2 + 3 * 4 =");
		assertEquals("20", Host.cells(calculator));
		Host.press(calculator, "7 - 9 =");
		assertEquals("-2", Host.cells(calculator));
		// An operator typed straight after another replaces it, so 2 + × 3 is 2 × 3.
		Host.press(calculator, "2 + * 3 =");
		assertEquals("6", Host.cells(calculator));
		Host.press(calculator, "9 / 4 =");
		assertEquals("2.25", Host.cells(calculator));
	}

	@Test
	public void divisionByZeroLeavesTheDivisorAndClearForgetsTheOperation() throws Exception {
		CalculatorActivity calculator = Host.launch();
		// As the test's name says, dividing by zero leaves the divisor, 0, on the screen.
		Host.press(calculator, "8 / 0 =");
		assertEquals("0", Host.cells(calculator));
		// C clears the screen and the pending +, so the next "2 =" shows just 2.
		Host.press(calculator, "5 + 3 C");
		assertEquals("0", Host.cells(calculator));
		Host.press(calculator, "2 =");
		assertEquals("2", Host.cells(calculator));
	}

	@Test
	public void resultsAreFittedToNineCells() throws Exception {
		CalculatorActivity calculator = Host.launch();
		Host.press(calculator, "2 0 0 0 * 5 0 0 0 =");
		assertEquals("10000000", Host.cells(calculator));
		// 99999999 × 9999 = 999899990001 needs twelve digits, so it is written as 9.9989E11 to fit
		// nine cells.
		Host.press(calculator, "9 9 9 9 9 9 9 9 * 9 9 9 9 =");
		assertEquals("9.9989E11", Host.cells(calculator));
		// The exact product 899999991 is expected as 900000000, so the result is rounded rather
		// than shown digit for digit.
		Host.press(calculator, "9 9 9 9 9 9 9 9 * 9 =");
		assertEquals("900000000", Host.cells(calculator));
		// 1 − 1235.5677 = −1234.5677, cut to the nine cells as −1234.567; 1 ÷ 3 likewise keeps
		// seven threes.
		Host.press(calculator, "1 - 1 2 3 5 . 5 6 7 7 =");
		assertEquals("-1234.567", Host.cells(calculator));
		Host.press(calculator, "1 / 3 =");
		assertEquals("0.3333333", Host.cells(calculator));
	}

	@Test
	public void deleteTakesTheLastCellAndLeavesZeroInTheFirst() throws Exception {
		CalculatorActivity calculator = Host.launch();
		// del removes the last digit, and deleting the only digit leaves 0.
		Host.press(calculator, "1 2 3 del");
		assertEquals("12", Host.cells(calculator));
		Host.press(calculator, "del del");
		assertEquals("0", Host.cells(calculator));
		Host.press(calculator, "7 + 1 =");
		assertEquals("8", Host.cells(calculator));
		// 3 − 8 = −5; deleting the 5 leaves the minus sign alone, and + 2 = then shows 2.
		Host.press(calculator, "3 - 8 = del");
		assertEquals("-", Host.cells(calculator));
		Host.press(calculator, "+ 2 =");
		assertEquals("2", Host.cells(calculator));
	}

	@Test
	public void keysPlayTheirSoundsFromTheDefaultPack() throws Exception {
		CalculatorActivity calculator = Host.launch();
		File pack = new File(calculator.getFilesDir(), "sounds/free");
		// Each key's label and the name of its sound file in the default pack, stored as
		// <name>_1.mp3: "." plays ",", "*" plays "x", "/" plays "div".
		String[][] keyToSound = { { "7", "7" }, { ".", "," }, { "*", "x" }, { "/", "div" }, { "C", "c" }, { "=", "=" } };
		for (String[] pair : keyToSound) {
			assertEquals(pair[0], 1, Host.soundsOf(calculator, pair[0]));
			assertTrue(new File(pack, pair[1] + "_1.mp3").delete());
			// With its file gone the key plays nothing.
			assertEquals(pair[0], 0, Host.soundsOf(calculator, pair[0]));
		}
	}

	@Test
	public void patternPlaysOnceAndLocksTheKeysWhileItPlays() throws Exception {
		CalculatorActivity calculator = Host.launch();
		// Without the = sound, the one sound played on = below can only be the pattern's.
		new File(calculator.getFilesDir(), "sounds/free/=_1.mp3").delete();
		Host.press(calculator, "4 8");
		Host.played.clear();
		calculator.findViewById(R.id.btn_equal).performClick();
		assertEquals(1, Host.played.size());
		assertTrue(PreferenceConnector.readBoolean(calculator, "TEST_PATTERN_48", false));
		// A key pressed while the pattern plays is ignored, so the cells still read 48.
		calculator.findViewById(R.id.btn_1).performClick();
		assertEquals("48", Host.cells(calculator));
		Host.idle(600);

		// Once opened, 48 no longer plays its pattern: only the 4 and 8 sounds play, the = file
		// being gone.
		assertEquals(2, Host.soundsOf(calculator, "4 8 ="));
	}

	/** Opens all five patterns, checking that the dialog shows only then, and only once. */
	private AlertDialog allFivePatterns() throws Exception {
		CalculatorActivity calculator = Host.launch();
		for (String pattern : PATTERNS) {
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
			Host.press(calculator, typed(pattern));
		}
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Congratz", shadowOf(dialog).getTitle().toString());
		assertTrue(PreferenceConnector.readBoolean(calculator, "TEST_PATTERN_ALL_OPENED", false));
		// Typing an opened pattern again shows no new dialog.
		Host.press(calculator, typed("48"));
		assertTrue(dialog == ShadowAlertDialog.getLatestAlertDialog());
		return dialog;
	}

	@Test
	public void congratzNoClosesTheDialog() throws Exception {
		AlertDialog dialog = allFivePatterns();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Host.idle(0);
		assertFalse(dialog.isShowing());
		// No leaves the bonus video download unstarted.
		assertFalse(BaseID.isDownloading);
	}

	@Test
	public void congratzOkDownloadsTheBonusVideo() throws Exception {
		// Java's proxy setting is pointed at the stub server, which serves the video; the
		// downloaded file must match its length.
		Host.startServer();
		AlertDialog dialog = allFivePatterns();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		File video = new File(Environment.getExternalStorageDirectory(), "JKT48/Video/promotional_video.mp4");
		Host.waitFor(() -> !BaseID.isDownloading && video.length() > 0);
		assertEquals(new File("stubs/server/video.mp4").length(), video.length());
	}

	@Test
	public void bonusVideoFailureIsToldAndLeavesNoFile() throws Exception {
		AlertDialog dialog = allFivePatterns();
		// The proxy now sends one 1024-byte chunk of each answer and hangs up without the closing
		// chunk, so the download breaks midway.
		Host.cutConnections();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.waitFor(() -> "download failed".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("download failed", ShadowToast.getTextOfLatestToast());
		// The failed download leaves no partial video file behind.
		assertFalse(new File(Environment.getExternalStorageDirectory(), "JKT48/Video/promotional_video.mp4").exists());
	}

	@Test
	public void resetDialogClearsThePatterns() throws Exception {
		CalculatorActivity calculator = Host.launch();
		Host.press(calculator, typed("48"));
		// The all-opened flag is set by hand so the reset can be seen clearing it too.
		PreferenceConnector.writeBoolean(calculator, "TEST_PATTERN_ALL_OPENED", true);
		new AlertDialogManager().showAlertDialog(calculator, "Reset", "Reset the patterns?", false);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle(0);
		// Reading with a default of true shows the flags were set false or removed.
		assertFalse(PreferenceConnector.readBoolean(calculator, "TEST_PATTERN_48", true));
		assertFalse(PreferenceConnector.readBoolean(calculator, "TEST_PATTERN_ALL_OPENED", true));
	}

	@Test
	public void avatarIsWhiteWithoutADefaultThumbnail() throws Exception {
		CalculatorActivity calculator = Host.launch();
		ImageView avatar = (ImageView) calculator.findViewById(R.id.ivAvatar);
		// The free pack has an empty thumbnail URL, so the avatar falls back to the white
		// background.
		assertEquals(R.drawable.white_background, shadowOf(avatar.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void welcomePlaysOnlyWhenAStoppedCalculatorComesBack() throws Exception {
		Host.launch();
		Host.played.clear();
		// A calculator built directly, as on a first start, plays no welcome sound.
		ActivityController<CalculatorActivity> controller = Robolectric.buildActivity(CalculatorActivity.class).setup();
		Thread.sleep(300);
		Host.idle(100);
		assertEquals(0, Host.played.size());
		List<ShadowMediaPlayer> players = Collections.synchronizedList(new ArrayList<ShadowMediaPlayer>());
		// Every MediaPlayer made from here on is recorded, to check later that each was released.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		// Coming back after a stop plays the welcome sound once.
		controller.pause().stop().restart().start().resume();
		Host.waitFor(() -> Host.played.size() == 1);
		assertEquals(1, Host.played.size());

		// Back again before the first sound ends: each player is released when its sound ends.
		controller.pause().stop().restart().start().resume();
		Host.waitFor(() -> Host.played.size() == 2);
		Thread.sleep(300);
		Host.idle(600);
		assertEquals(2, players.size());
		for (ShadowMediaPlayer player : players) {
			assertEquals(ShadowMediaPlayer.State.END, player.getState());
		}

		// Without the welcome files a return stays silent and nothing fails.
		List<Throwable> failures = Collections.synchronizedList(new ArrayList<Throwable>());
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		// Any exception thrown on any thread during the silent return is collected; the previous
		// handler is put back in finally.
		Thread.setDefaultUncaughtExceptionHandler((thread, failure) -> failures.add(failure));
		try {
			new File(controller.get().getFilesDir(), "sounds/welcome_1.mp3").delete();
			new File(controller.get().getFilesDir(), "sounds/welcome_2.mp3").delete();
			controller.pause().stop().restart().start().resume();
			Thread.sleep(300);
			assertEquals(Collections.emptyList(), failures);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(handler);
		}
	}

	@Test
	public void redThemeGivesAKeyItsBackground() throws Exception {
		CalculatorActivity calculator = Host.launch();
		CustomButton key = (CustomButton) calculator.findViewById(R.id.btn_7);
		// With the white theme a key shows its own drawable; the red theme with BUTTON_SPECIAL
		// swaps in btn_special.
		key.setThemes(BaseID.THEMES_WHITE, BaseID.BUTTON_SPECIAL);
		assertEquals(R.drawable.btn_7, shadowOf(key.getBackground()).getCreatedFromResId());
		key.setThemes(BaseID.THEMES_RED, BaseID.BUTTON_SPECIAL);
		assertEquals(R.drawable.btn_special, shadowOf(key.getBackground()).getCreatedFromResId());
	}
}
