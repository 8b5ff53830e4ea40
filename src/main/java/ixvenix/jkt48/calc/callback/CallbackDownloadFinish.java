/*
 * Callback that AlertDialogManager hands to the video download task through setCallbackDownload.
 */
package ixvenix.jkt48.calc.callback;

public interface CallbackDownloadFinish {
	public void setOnCompleteDownload();
}
