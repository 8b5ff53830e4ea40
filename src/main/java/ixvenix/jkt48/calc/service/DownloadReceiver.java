package ixvenix.jkt48.calc.service;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

/**
 * Forwards only UPDATE_PROGRESS results to one listener; other result codes are ignored.
 */
public class DownloadReceiver extends ResultReceiver {
	public interface OnProgressDownload {
		public void onProgress(int progress);
	}

	private OnProgressDownload listener;

	public DownloadReceiver(Handler handler) {
		super(handler);
	}

	public void setListener(OnProgressDownload listener) {
		this.listener = listener;
	}

	@Override
	protected void onReceiveResult(int resultCode, Bundle resultData) {
		super.onReceiveResult(resultCode, resultData);
		// Must match the code DownloadService sends with every progress update, including the
		// final 100 and the -1 of a failed download.
		if (resultCode == DownloadService.UPDATE_PROGRESS) {
			int progress = resultData.getInt("progress");
			// A progress result that arrives before setListener is called is dropped.
			if (listener != null) {
				listener.onProgress(progress);
			}
		}
	}
}
