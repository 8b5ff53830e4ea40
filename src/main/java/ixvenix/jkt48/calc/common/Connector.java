/*
 * Eager singleton that lets classes share the progress bar and the download callback.
 * VoiceListAdapter stores the downloading row's bar here, and each setter simply replaces the
 * earlier value.
 */
package ixvenix.jkt48.calc.common;

import android.widget.ProgressBar;

import ixvenix.jkt48.calc.callback.CallbackDownloadFinish;

public class Connector {

	private static Connector instance = new Connector();
	public ProgressBar progress;
	public CallbackDownloadFinish callbak;

	public static Connector getInstance() {
		return instance;
	}

	public void setProgressBar(ProgressBar progress) {
		this.progress = progress;
	}

	public ProgressBar getProgressBar() {
		return progress;
	}

	public void setCallback(CallbackDownloadFinish callbak) {
		this.callbak = callbak;
	}

	public CallbackDownloadFinish getCallback() {
		return callbak;
	}

}
