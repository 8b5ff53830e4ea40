/*
 * Exercises VoicePurchasedController against the application's SQLite database. The tests cover
 * inserts, updates of an existing pack, deletes by row id, the default flag and the list of
 * purchaseable SKUs. Each test opens a fresh controller on an empty table, as the first assertion
 * of helperCountsTheRows shows. getOne and delete address rows by id, and the tests read the first
 * insert as row 1 and the second as row 2.
 */
package ixvenix.jkt48.calc.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ixvenix.jkt48.calc.model.VoiceListModel;
import ixvenix.jkt48.calc.model.VoiceListModel.DownloadState;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VoicePurchasedControllerTest {
	private VoicePurchasedController controller;

	@Before
	public void open() throws Exception {
		controller = new VoicePurchasedController(RuntimeEnvironment.getApplication());
		controller.open();
	}

	private static VoiceListModel voice(String sku, boolean purchaseable) {
		// Every field is filled so an insert has no missing values; the SKU also serves as title
		// and directory.
		VoiceListModel mdl = new VoiceListModel(sku, "http://service.example/sounds/" + sku + ".zip");
		mdl.setTitle(sku);
		mdl.setSku(sku);
		mdl.setDirectoryName(sku);
		mdl.setImageUrl("");
		mdl.setImageThumbUrl("");
		mdl.setDescription("");
		mdl.setPurchaseable(purchaseable);
		mdl.setDownloadState(DownloadState.NO_DATA);
		return mdl;
	}

	@Test
	public void helperCountsTheRows() {
		MySQLiteHelper helper = controller.getDbHelper();
		assertTrue(helper.isTableEmpty());
		controller.insert(voice("a", true));
		assertEquals(1, helper.size());
		assertFalse(helper.isTableEmpty());
	}

	@Test
	public void updateAndDeleteFindTheirRows() {
		controller.insert(voice("a", true));
		VoiceListModel changed = voice("a", true);
		changed.setTitle("A2");
		changed.setDownloadState(DownloadState.DOWNLOADED);
		// The update finds the stored row even though the title changed. It returns true for a
		// known pack and false for an unknown one, which adds no row.
		assertTrue(controller.update(changed, false));
		assertFalse(controller.update(voice("unknown", true), false));
		assertEquals(1, controller.size());
		assertEquals("A2", controller.getOne(1).getTitle());
		assertEquals(DownloadState.DOWNLOADED, controller.getOne(1).getDownloadState());
		assertTrue(controller.delete(1));
		assertEquals(0, controller.size());
	}

	@Test
	public void clearDefaultLeavesOneDefault() {
		controller.insert(voice("a", true));
		controller.insert(voice("b", true));
		// Clearing and then setting leaves exactly one default: a loses it and b gains it.
		controller.setDefault("a", true);
		controller.clearDefault();
		controller.setDefault("b", true);
		assertFalse(controller.getOne(1).isDefault());
		assertTrue(controller.getOne(2).isDefault());
	}

	@Test
	public void availableSkusArePurchaseableOnesInOrder() {
		// Inserted as c, b, a; the result is sorted and leaves out b, which is not purchaseable.
		controller.insert(voice("c", true));
		controller.insert(voice("b", false));
		controller.insert(voice("a", true));
		assertEquals(Arrays.asList("a", "c"), controller.fetchAvailableVoicesSKU());
		assertEquals(2, controller.countAvailableVoices());
	}
}
