/*
 * Downloads the file named by the intent's "url" extra into its "path" extra on the worker thread
 * of CustomIntentService, and reports progress through the intent's ResultReceiver under
 * UPDATE_PROGRESS. Before each 1024-byte chunk is written, the "directory" extra is checked
 * against the list from getStopList; a match ends the download with no further progress message. A
 * completed download is reported as 100, and an I/O failure is reported as -1 after the partial
 * file is deleted.
 */
package ixvenix.jkt48.calc.service;

import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadService extends CustomIntentService {
	public DownloadService() {
		super("DownloadService");
	}

	/**
	 * Result code that DownloadReceiver listens for; every message this service sends uses it.
	 */
	public static final int UPDATE_PROGRESS = 8344;

	@Override
	protected void onHandleIntent(Intent intent) {
		String urlToDownload = intent.getStringExtra("url");
		String path = intent.getStringExtra("path");
		String directory = intent.getStringExtra("directory");
		ResultReceiver receiver = intent.getParcelableExtra("receiver");
		// Set only when the read loop reaches end of stream, and it alone triggers the final 100
		// below.
		boolean dl = false;
		InputStream input = null;
		OutputStream output = null;
		try {
			URL url = new URL(urlToDownload);
			URLConnection connection = url.openConnection();
			connection.connect();
			// this will be useful so that you can show a typical 0-100%
			// progress bar
			int fileLength = connection.getContentLength();

			// download the file
			input = new BufferedInputStream(connection.getInputStream());
			output = new FileOutputStream(path);

			byte data[] = new byte[1024];
			long total = 0;
			int count;
			while ((count = input.read(data)) != -1) {
				// Checked before the chunk is written, so a cancelled chunk never reaches the
				// file.
				if (checkStopList(directory)) {
					Log.i("Check", "cancel : " + directory);
					output.flush();
					output.close();
					input.close();
					// Thrown so that the loop ends before dl is set, and caught below without
					// sending a message.
					throw new InterruptedException("cancelled");
				}
				total += count;
				output.write(data, 0, count);
				// publishing the progress....
				Bundle resultData = new Bundle();
				// Integer percent of the reported length, e.g. 512 of 2048 bytes gives 25. If the
				// server reports no length, only the final 100 is sent.
				if (fileLength > 0) {
					Log.i("Check", "DL Progress : " + (int) (total * 100 / fileLength));
					// total is a long, so total * 100 is done in long arithmetic before the cast.
					resultData.putInt("progress", (int) (total * 100 / fileLength));
					receiver.send(UPDATE_PROGRESS, resultData);
				}
			}
			dl = true;
		} catch (IOException e) {
			e.printStackTrace();
			// The partial file is removed and the caller is told by a progress of -1.
			new File(path).delete();
			Bundle resultData = new Bundle();
			resultData.putInt("progress", -1);
			receiver.send(UPDATE_PROGRESS, resultData);
		} catch (InterruptedException e) {
			e.printStackTrace();
			dl = false;
		} finally {
			// Runs on every path, including after the cancel branch has already closed both
			// streams.
			try {
				if (input != null) {
					input.close();
				}
				if (output != null) {
					output.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		if (dl) {
			Bundle resultData = new Bundle();
			resultData.putInt("progress", 100);
			receiver.send(UPDATE_PROGRESS, resultData);
		}
	}

	/**
	 * Removes the first matching entry, so one stop request cancels only one check.
	 */
	private boolean checkStopList(String directory) {
		for (int i = 0; i < getStopList().size(); i++) {
			if (directory.equals(getStopList().get(i))) {
				getStopList().remove(i);
				return true;
			}
		}
		return false;
	}
}
