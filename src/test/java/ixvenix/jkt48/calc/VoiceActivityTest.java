/*
 * Drives the voice-pack screen end to end inside Robolectric. Each test starts from the
 * calculator, presses its special key and follows the started intent into a VoiceActivity. It then
 * checks the pack list, downloads, the confirm dialog, the bonus video row and the way back. The
 * helpers look packs up by title on every call instead of keeping positions, because the list
 * changes once the catalogue service has run. A position taken while only the bundled Free row is
 * shown would point elsewhere afterwards. Started services stay queued until a test runs them
 * through Host, so each test controls when their effects land.
 */
package ixvenix.jkt48.calc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import ixvenix.jkt48.calc.common.PreferenceConnector;
import ixvenix.jkt48.calc.customview.LockIcon;
import ixvenix.jkt48.calc.customview.VoiceImageView;
import ixvenix.jkt48.calc.db.VoicePurchasedController;
import ixvenix.jkt48.calc.dialogfragment.ConfirmDialog;
import ixvenix.jkt48.calc.model.VoiceListModel;
import ixvenix.jkt48.calc.model.VoiceListModel.DownloadState;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VoiceActivityTest {
	private CalculatorActivity calculator;
	private VoiceActivity voice;

	@Before
	public void openTheVoiceList() throws Exception {
		// The server is started before anything launches, so a service run later in the test has
		// something to answer it.
		Host.startServer();
		calculator = Host.launch();
		// Robolectric only records the intent started by the special key, so follow turns it into
		// a live VoiceActivity for the tests to drive.
		calculator.findViewById(R.id.btn_special).performClick();
		voice = (VoiceActivity) Host.follow(shadowOf(calculator).getNextStartedActivity());
	}

	private ListView packs() {
		return (ListView) voice.findViewById(R.id.lvSecretVoice);
	}

	/**
	 * Linear search on the current list contents. A missing title fails with an AssertionError
	 * that names it, so a lookup never quietly lands on another row.
	 */
	private int position(String title) {
		for (int i = 0; i < packs().getCount(); i++) {
			if (((VoiceListModel) packs().getItemAtPosition(i)).getTitle().equals(title)) {
				return i;
			}
		}
		throw new AssertionError("no pack " + title);
	}

	private VoiceListModel pack(String title) {
		return (VoiceListModel) packs().getItemAtPosition(position(title));
	}

	/** The pack's row as the list binds it. */
	private View row(String title) {
		// Asks the adapter for a fresh view with no convertView, so each call shows the pack's
		// current state and never a view recycled earlier. Checks must call row again after a
		// state change.
		return packs().getAdapter().getView(position(title), null, packs());
	}

	private void loadCatalogue() throws Exception {
		// Before this runs, the list holds only the bundled Free row. Running the catalogue
		// service and waiting for four rows brings in the fetched packs.
		Host.runStartedServices();
		Host.waitFor(() -> packs().getCount() == 4);
	}

	private void confirmDownload(String title) throws Exception {
		// The download button only shows the ConfirmDialog tagged confirm; the download starts
		// when OK is pressed. Idling after each click lets the posted fragment work run, so
		// findFragmentByTag finds the dialog.
		row(title).findViewById(R.id.button_download).performClick();
		Host.idle(0);
		ConfirmDialog dialog = (ConfirmDialog) voice.getSupportFragmentManager().findFragmentByTag("confirm");
		dialog.getDialog().findViewById(R.id.ok_button).performClick();
		Host.idle(0);
	}

	private void download(String title) throws Exception {
		// Confirming only queues the download service. Running it and waiting for DOWNLOADED is
		// what puts the unpacked files in place.
		confirmDownload(title);
		Host.runStartedServices();
		Host.waitFor(() -> pack(title).getDownloadState() == DownloadState.DOWNLOADED);
	}

	@Test
	public void specialKeyOpensTheListAndBackReturnsToTheCalculator() throws Exception {
		// Opening the list finishes the calculator and registers the new activity as
		// VoiceActivity.instance. Back starts the calculator again with IS_VOICE_LIST set and
		// finishes the list.
		assertTrue(calculator.isFinishing());
		assertSame(voice, VoiceActivity.instance);
		voice.findViewById(R.id.btnBack).performClick();
		Intent back = shadowOf(voice).getNextStartedActivity();
		assertEquals(CalculatorActivity.class.getName(), back.getComponent().getClassName());
		assertTrue(back.getBooleanExtra("IS_VOICE_LIST", false));
		assertTrue(voice.isFinishing());
	}

	@Test
	public void calculatorKeyFinishesTheOpenVoiceList() throws Exception {
		// A second calculator is built while the list is open. Pressing an ordinary digit key on
		// it finishes the list still on screen.
		CalculatorActivity other = Robolectric.buildActivity(CalculatorActivity.class).setup().get();
		other.findViewById(R.id.btn_1).performClick();
		assertTrue(voice.isFinishing());
	}

	@Test
	public void catalogueIsFetchedSavedAndShownOnce() throws Exception {
		// Before the catalogue service runs, only the bundled Free pack is listed.
		assertEquals(1, packs().getCount());
		assertEquals("Free", pack("Free").getTitle());
		loadCatalogue();
		// After loading, Aya can be downloaded but has no data yet (NO_DATA), while Rin is
		// UNDOWNLOADABLE.
		assertEquals(DownloadState.NO_DATA, pack("Aya").getDownloadState());
		assertEquals(DownloadState.UNDOWNLOADABLE, pack("Rin").getDownloadState());

		// A second VoiceActivity runs the catalogue service again. The database still holds four
		// rows, so the catalogue is stored once and not appended. The available SKUs are the three
		// purchaseable ones, in order.
		VoiceActivity again = Robolectric.buildActivity(VoiceActivity.class).setup().get();
		Host.runStartedServices();
		Host.idle(100);
		VoicePurchasedController controller = new VoicePurchasedController(again);
		controller.open();
		assertEquals(4, controller.size());
		assertEquals(Arrays.asList("free", "voice.aya", "voice.rin"), controller.fetchAvailableVoicesSKU());
	}

	@Test
	public void noConnectionAndNoAnswerAreToldInAToast() throws Exception {
		ConnectivityManager manager = (ConnectivityManager) voice.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network is saved before it is cleared, so the second half of the test can
		// restore it.
		android.net.NetworkInfo network = manager.getActiveNetworkInfo();
		shadowOf(manager).setActiveNetworkInfo(null);
		// With no network, the list keeps only Free and the user gets a no connection toast.
		Host.runStartedServices();
		Host.idle(100);
		assertEquals("no connection", ShadowToast.getTextOfLatestToast());
		assertEquals(1, packs().getCount());

		shadowOf(manager).setActiveNetworkInfo(network);
		// With the network back but connections refused, a fresh VoiceActivity shows Request
		// Timeout. This is the same text RequestService puts in error_message when no answer
		// comes.
		Host.refuseConnections();
		Robolectric.buildActivity(VoiceActivity.class).setup();
		Host.runStartedServices();
		Host.idle(100);
		assertEquals("Request Timeout", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void ownedPackDownloadsAndUnpacksWhilePaidPackStaysLocked() throws Exception {
		loadCatalogue();
		// Rin's row is locked and has no download button, so Aya is the pack that can be fetched.
		assertTrue(((LockIcon) row("Rin").findViewById(R.id.lock_icon)).isLocked());
		assertEquals(View.GONE, row("Rin").findViewById(R.id.button_download).getVisibility());

		confirmDownload("Aya");
		// The pack turns DOWNLOADING as soon as OK is pressed, before the service runs, and its
		// row shows a progress bar.
		assertEquals(DownloadState.DOWNLOADING, pack("Aya").getDownloadState());
		assertEquals(View.VISIBLE, row("Aya").findViewById(R.id.progress_download).getVisibility());
		Host.runStartedServices();
		Host.waitFor(() -> pack("Aya").getDownloadState() == DownloadState.DOWNLOADED);
		// The zip is unpacked under files/sounds/aya; one of the unpacked sounds is checked.
		assertTrue(new File(voice.getFilesDir(), "sounds/aya/0_1.mp3").exists());
		assertEquals(View.GONE, row("Aya").findViewById(R.id.button_download).getVisibility());

		// Row 2 in the database is Aya. Reading it back shows that the finished state is stored,
		// not just held in the list model.
		VoicePurchasedController controller = new VoicePurchasedController(voice);
		controller.open();
		assertEquals(DownloadState.DOWNLOADED, controller.getOne(2).getDownloadState());
	}

	@Test
	public void failedDownloadOffersTheDownloadAgain() throws Exception {
		loadCatalogue();
		confirmDownload("Aya");
		// Cutting connections after confirming makes the queued download fail. The partial aya.zip
		// must be removed, and the pack must return to NO_DATA with its button shown so it can be
		// tried again.
		Host.cutConnections();
		Host.runStartedServices();
		assertFalse(new File(voice.getFilesDir(), "aya.zip").exists());
		assertEquals(DownloadState.NO_DATA, pack("Aya").getDownloadState());
		assertEquals(View.VISIBLE, row("Aya").findViewById(R.id.button_download).getVisibility());
	}

	@Test
	public void downloadQuestionOutlivesARotation() throws Exception {
		// The activity is built through a controller because recreate, which stands in for a
		// rotation, needs one. The dialog is a fragment, so the fragment manager restores it under
		// its tag.
		ActivityController<VoiceActivity> rotating = Robolectric.buildActivity(VoiceActivity.class).setup();
		voice = rotating.get();
		loadCatalogue();
		row("Aya").findViewById(R.id.button_download).performClick();
		Host.idle(0);
		voice = rotating.recreate().get();
		assertNotNull(voice.getSupportFragmentManager().findFragmentByTag("confirm"));
	}

	@Test
	public void cancelStopsTheDownload() throws Exception {
		loadCatalogue();
		confirmDownload("Aya");
		// The queued download intent is taken out before Cancel is pressed, because Cancel queues
		// a stop request after it.
		Intent download = shadowOf(voice.getApplication()).getNextStartedService();
		row("Aya").findViewById(R.id.progress_cancel).performClick();
		assertEquals(DownloadState.NO_DATA, pack("Aya").getDownloadState());
		// The stop request runs first and the download after it. The pack's directory must never
		// appear, and the row must offer the download again.
		Host.runService(shadowOf(voice.getApplication()).getNextStartedService());
		Host.runServiceToEnd(download);
		assertFalse(new File(voice.getFilesDir(), "sounds/aya").exists());
		assertEquals(DownloadState.NO_DATA, pack("Aya").getDownloadState());
		assertEquals(View.VISIBLE, row("Aya").findViewById(R.id.button_download).getVisibility());
	}

	@Test
	public void chosenPackBecomesTheDefaultForKeysAndAvatar() throws Exception {
		loadCatalogue();
		download("Aya");
		// Clearing the played list makes the count below measure only the item click, which plays
		// one sample of the pack.
		Host.played.clear();
		// Clicking a downloaded pack makes it the one default, takes the default off Free and
		// marks its image active.
		packs().performItemClick(row("Aya"), position("Aya"), 0);
		assertEquals(1, Host.played.size());
		assertTrue(pack("Aya").isDefault());
		assertFalse(pack("Free").isDefault());
		assertTrue(((VoiceImageView) row("Aya").findViewById(R.id.voice_image)).isActive());

		voice.onBackPressed();
		CalculatorActivity back = (CalculatorActivity) Host.follow(shadowOf(voice).getNextStartedActivity());
		// Free's sound for key 7 is deleted first, so the one sound found for key 7 cannot come
		// from Free.
		new File(back.getFilesDir(), "sounds/free/7_1.mp3").delete();
		assertEquals(1, Host.soundsOf(back, "7"));
		ImageView avatar = (ImageView) back.findViewById(R.id.ivAvatar);
		// The avatar changes after a delay. Waiting until it differs from the white placeholder
		// shows that the chosen pack's image was set.
		Host.waitFor(() -> shadowOf(avatar.getDrawable()).getCreatedFromResId() != R.drawable.white_background);
		assertNotEquals(R.drawable.white_background, shadowOf(avatar.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void bonusRowCountsPatternsDownloadsThenPlaysTheVideo() throws Exception {
		// The first bonus row counts opened test patterns stored as TEST_PATTERN_ flags in
		// preferences, out of five.
		ListView bonus = (ListView) voice.findViewById(R.id.lvMemberVoice);
		ListAdapter adapter = bonus.getAdapter();
		assertEquals("0/5", ((TextView) adapter.getView(0, null, bonus).findViewById(R.id.tvRequirementMet)).getText().toString());
		for (String key : new String[] { "48", "558", "4636", "8432837", "39", "ALL_OPENED" }) {
			PreferenceConnector.writeBoolean(voice, "TEST_PATTERN_" + key, true);
		}
		// The row reads the preferences when it is bound, so a new view from the adapter shows the
		// flags just written.
		View row = adapter.getView(0, null, bonus);
		assertEquals("5/5", ((TextView) row.findViewById(R.id.tvRequirementMet)).getText().toString());
		assertEquals("5 Pattern Opened", ((TextView) row.findViewById(R.id.tvMemberName)).getText().toString());

		List<Runnable> downloads = new ArrayList<Runnable>();
		// AsyncTask work is captured in a list instead of being run. This lets the test check the
		// progress bar while the download is still pending, then release it by running the list.
		ShadowPausedAsyncTask.overrideExecutor(downloads::add);
		bonus.performItemClick(row, 0, 0);
		// Confirming the alert starts the video download.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle(0);
		voice.onWindowFocusChanged(true); // as Android does when the dialog closes
		Host.idle(100);
		ProgressBar progress = (ProgressBar) bonus.getChildAt(0).findViewById(R.id.pbDownloadState);
		assertEquals(View.VISIBLE, progress.getVisibility());
		// Running the captured tasks performs the download. The saved file must have the same
		// length as the served video, and the bar must reach 100.
		downloads.forEach(Runnable::run);
		Host.idle(100);
		File video = new File(Environment.getExternalStorageDirectory(), "JKT48/Video/promotional_video.mp4");
		assertEquals(new File("stubs/server/video.mp4").length(), video.length());
		assertEquals(100, progress.getProgress());

		// Once the video exists, clicking the row plays it instead of downloading, and passes the
		// path as file_path.
		bonus.performItemClick(row, 0, 0);
		Intent play = shadowOf(voice).getNextStartedActivity();
		assertEquals(video.getAbsolutePath(), play.getStringExtra("file_path"));
		// The width and height are registered for this path, so the player screen can read a size
		// from the file.
		ShadowMediaMetadataRetriever.addMetadata(video.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "160");
		ShadowMediaMetadataRetriever.addMetadata(video.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "120");
		DialogActivity dialog = (DialogActivity) Host.follow(play);
		VideoView videoView = (VideoView) dialog.findViewById(R.id.vvWatchVideo);
		assertEquals(video.getAbsolutePath(), shadowOf(videoView).getVideoPath());
		// Reporting playback complete must finish the player.
		shadowOf(videoView).getOnCompletionListener().onCompletion(null);
		assertTrue(dialog.isFinishing());
	}
}
