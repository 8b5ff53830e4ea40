/*
 * Binds four VoiceListModel rows through SecretVoiceAdapter and checks how each mix of purchased,
 * purchaseable and download state is drawn. The checks cover the lock icon, download button,
 * progress bar, background colour and bold description. The factory gives every model the same
 * title, description and progress of 42, so differences between the views come only from the flags
 * and state.
 */
package ixvenix.jkt48.calc.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import ixvenix.jkt48.calc.R;
import ixvenix.jkt48.calc.customview.LockIcon;
import ixvenix.jkt48.calc.model.VoiceListModel;
import ixvenix.jkt48.calc.model.VoiceListModel.DownloadState;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SecretVoiceAdapterTest {

	private static VoiceListModel voice(boolean purchased, boolean purchaseable, DownloadState state) {
		VoiceListModel mdl = new VoiceListModel("Aya", "");
		mdl.setTitle("Aya");
		mdl.setDescription("");
		mdl.setPurchased(purchased);
		mdl.setPurchaseable(purchaseable);
		mdl.setDownloadState(state);
		mdl.setProgress(42);
		return mdl;
	}

	@Test
	public void rowsShowOwnedPaidNotForSaleAndDownloading() {
		// A plain Activity is enough as the context for inflating rows.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SecretVoiceAdapter adapter = new SecretVoiceAdapter(activity, Arrays.asList(
				voice(true, true, DownloadState.NO_DATA), voice(false, true, DownloadState.UNDOWNLOADABLE),
				voice(false, false, DownloadState.UNDOWNLOADABLE), voice(true, true, DownloadState.DOWNLOADING)), null);
		ListView parent = new ListView(activity);
		Resources res = activity.getResources();
		View owned = adapter.getView(0, null, parent);
		View paid = adapter.getView(1, null, parent);
		View notForSale = adapter.getView(2, null, parent);
		View downloading = adapter.getView(3, null, parent);

		// Owned and not downloaded: unlocked, download button shown, no progress bar and a white
		// background.
		assertFalse(((LockIcon) owned.findViewById(R.id.lock_icon)).isLocked());
		assertEquals(View.VISIBLE, owned.findViewById(R.id.button_download).getVisibility());
		assertEquals(View.GONE, owned.findViewById(R.id.progress_download).getVisibility());
		assertEquals(res.getColor(R.color.white), ((ColorDrawable) owned.getBackground()).getColor());

		// Purchaseable but not purchased: locked, no button, a gray background and regular text.
		assertTrue(((LockIcon) paid.findViewById(R.id.lock_icon)).isLocked());
		assertEquals(View.GONE, paid.findViewById(R.id.button_download).getVisibility());
		assertEquals(res.getColor(R.color.gray), ((ColorDrawable) paid.getBackground()).getColor());
		assertFalse(isBold(paid));

		// Neither purchased nor purchaseable: a red background and a bold description.
		assertEquals(res.getColor(R.color.red), ((ColorDrawable) notForSale.getBackground()).getColor());
		assertTrue(isBold(notForSale));

		// Downloading: the button is hidden and the progress bar shows the model's 42 as 42%.
		assertEquals(View.GONE, downloading.findViewById(R.id.button_download).getVisibility());
		assertEquals(View.VISIBLE, downloading.findViewById(R.id.progress_download).getVisibility());
		assertEquals("42%", ((TextView) downloading.findViewById(R.id.progress_text)).getText().toString());
	}

	/**
	 * Bold is judged by the typeface style, and a null typeface counts as not bold.
	 */
	private static boolean isBold(View row) {
		Typeface typeface = ((TextView) row.findViewById(R.id.description)).getTypeface();
		return typeface != null && typeface.getStyle() == Typeface.BOLD;
	}
}
