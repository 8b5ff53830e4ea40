/*
 * Runs DownloadService directly with a DownloadReceiver on the main looper that adds each reported
 * progress value to a list. The tests then check that sequence. The intent carries the URL, the
 * target zip path and the directory name, and a stop request matches a download by that directory
 * name.
 */
package ixvenix.jkt48.calc.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import ixvenix.jkt48.calc.Host;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {
	private final List<Integer> progress = new ArrayList<Integer>();
	private final File zip = new File(RuntimeEnvironment.getApplication().getFilesDir(), "aya.zip");

	private Intent download() {
		DownloadReceiver receiver = new DownloadReceiver(new Handler(Looper.getMainLooper()));
		receiver.setListener(progress::add);
		return new Intent(RuntimeEnvironment.getApplication(), DownloadService.class)
				.putExtra("url", "http://service.example/sounds/aya.zip")
				.putExtra("path", zip.getPath())
				.putExtra("directory", "aya")
				.putExtra("receiver", receiver);
	}

	@Test
	public void downloadReportsProgressAndEndsWith100() throws Exception {
		Host.startServer();
		Host.runServiceToEnd(download());
		// There are more than two reports, rising at the start and ending at 100, and the zip is
		// not empty.
		assertTrue(progress.size() > 2);
		assertEquals(100, (int) progress.get(progress.size() - 1));
		assertTrue(progress.get(0) < progress.get(1));
		assertTrue(zip.length() > 0);
	}

	@Test
	public void stopRequestEndsTheDownloadWithoutAFinal100() throws Exception {
		Host.startServer();
		// A stop request naming aya, run before the download, cancels that download before any
		// progress is reported.
		Host.runService(new Intent(RuntimeEnvironment.getApplication(), DownloadService.class)
				.putExtra(CustomIntentService.STOP, "aya"));
		Host.runServiceToEnd(download());
		assertTrue(progress.isEmpty());

		// A later download for the same directory completes, so the stop affected only one run.
		Host.runServiceToEnd(download());
		assertEquals(100, (int) progress.get(progress.size() - 1));
	}
}
