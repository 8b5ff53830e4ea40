/*
 * Writes a fully set VoiceListModel to a Parcel and reads it back through CREATOR, checking that
 * each field survives, including the enum download state. A model built with the no-argument
 * constructor has no download state, and the round trip must keep that null instead of failing or
 * picking a default.
 */
package ixvenix.jkt48.calc.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import ixvenix.jkt48.calc.model.VoiceListModel.DownloadState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VoiceListModelTest {

	private static VoiceListModel roundTrip(VoiceListModel mdl) {
		Parcel parcel = Parcel.obtain();
		mdl.writeToParcel(parcel, 0);
		// The position is reset to 0 after writing; otherwise createFromParcel would start reading
		// at the end of the data.
		parcel.setDataPosition(0);
		return VoiceListModel.CREATOR.createFromParcel(parcel);
	}

	@Test
	public void parcelKeepsEveryField() {
		VoiceListModel mdl = new VoiceListModel("Aya", "http://service.example/sounds/aya.zip");
		mdl.setTitle("Aya");
		mdl.setDescription("PURCHASED");
		mdl.setSku("voice.aya");
		mdl.setImageUrl("image");
		mdl.setImageThumbUrl("thumb");
		mdl.setPurchased(true);
		// The values differ from the defaults (true, 7, 42), so a field the parcel drops would
		// show up.
		mdl.setImageDrawable(7);
		mdl.setDefault(true);
		mdl.setDirectoryName("aya");
		mdl.setDownloadState(DownloadState.DOWNLOADING);
		mdl.setProgress(42);
		mdl.setPurchaseable(true);

		VoiceListModel copy = roundTrip(mdl);
		assertEquals("Aya", copy.getMemberName());
		assertEquals("http://service.example/sounds/aya.zip", copy.getMemberVoicePath());
		assertEquals("Aya", copy.getTitle());
		assertEquals("PURCHASED", copy.getDescription());
		assertEquals("voice.aya", copy.getSku());
		assertEquals("image", copy.getImageUrl());
		assertEquals("thumb", copy.getImageThumbUrl());
		assertTrue(copy.isPurchased());
		assertEquals(7, copy.getImageDrawable());
		assertTrue(copy.isDefault());
		assertEquals("aya", copy.getDirectoryName());
		assertEquals(DownloadState.DOWNLOADING, copy.getDownloadState());
		assertEquals(42, copy.getProgress());
		assertTrue(copy.isPurchaseable());
		assertNull(roundTrip(new VoiceListModel()).getDownloadState());
	}
}
