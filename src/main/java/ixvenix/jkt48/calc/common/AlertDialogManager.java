/*
 * Shows a non-cancelable OK/NO dialog whose OK action depends on status. With status false, OK
 * clears the five TEST_PATTERN flags and the all-opened flag, which drops the count in
 * VoiceListAdapter back to 0/5. With status true, OK starts a VideoDownloadAsyncTask on
 * BaseID.bonus_video unless BaseID.isDownloading is already set. NO only closes the dialog. The
 * two overloads differ only in the download branch.
 */
package ixvenix.jkt48.calc.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import ixvenix.jkt48.calc.callback.CallbackDownloadFinish;

public class AlertDialogManager {
	/**
	 * Sets BaseID.Downloading_Position to 0 before starting, so row 0 of VoiceListAdapter shows
	 * the download progress bar. status must not be null, because it is unboxed when OK is tapped.
	 */
	@SuppressWarnings("deprecation")
	public void showAlertDialog(final Context context, String title, String message,final Boolean status) {

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

		// set title
		alertDialogBuilder.setTitle(title);

		// set dialog message
		alertDialogBuilder
		.setMessage(message)
		.setCancelable(false)
		.setPositiveButton("OK",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int id) {
				dialog.dismiss();

				if (!status) {
					PreferenceConnector.writeBoolean(context, "TEST_PATTERN_48", false);
					PreferenceConnector.writeBoolean(context, "TEST_PATTERN_558", false);
					PreferenceConnector.writeBoolean(context, "TEST_PATTERN_4636", false);
					PreferenceConnector.writeBoolean(context, "TEST_PATTERN_8432837", false);
					PreferenceConnector.writeBoolean(context, "TEST_PATTERN_39", false);

					PreferenceConnector.writeBoolean(context, "TEST_PATTERN_ALL_OPENED", false);
				} else {
					// The shared isDownloading flag keeps a second download from starting while
					// one is running. If the flag is set, OK just closes the dialog.
					if (!BaseID.isDownloading) {
						VideoDownloadAsyncTask downloadVideo = new VideoDownloadAsyncTask(context);
						BaseID.Downloading_Position = 0; // default 0
						downloadVideo.execute(BaseID.bonus_video);
					}
				}
			}
		});

		alertDialogBuilder.setNegativeButton("NO",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int id) {
				dialog.dismiss ();
			}
		});

		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();

		// show it
		alertDialog.show();


	}
	
	/**
	 * Passes the callback to the download task instead of setting Downloading_Position, so
	 * progress shows on whatever row that field already holds.
	 */
	public void showAlertDialog(final Context context, String title, String message,final Boolean status, final CallbackDownloadFinish callback) {

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

		// set title
		alertDialogBuilder.setTitle(title);

		// set dialog message
		alertDialogBuilder
		.setMessage(message)
		.setCancelable(false)
		.setPositiveButton("OK",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int id) {
				dialog.dismiss();
				if (!status) {
					PreferenceConnector.writeBoolean(context, "TEST_PATTERN_48", false);
					PreferenceConnector.writeBoolean(context, "TEST_PATTERN_558", false);
					PreferenceConnector.writeBoolean(context, "TEST_PATTERN_4636", false);
					PreferenceConnector.writeBoolean(context, "TEST_PATTERN_8432837", false);
					PreferenceConnector.writeBoolean(context, "TEST_PATTERN_39", false);

					PreferenceConnector.writeBoolean(context, "TEST_PATTERN_ALL_OPENED", false);
				} else {
					if (!BaseID.isDownloading) {
						VideoDownloadAsyncTask downloadVideo = new VideoDownloadAsyncTask(context);
						downloadVideo.setCallbackDownload(callback);
						downloadVideo.execute(BaseID.bonus_video);
					}
				}
			}
		});

		alertDialogBuilder.setNegativeButton("NO",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int id) {
				dialog.dismiss ();
			}
		});

		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();

		// show it
		alertDialog.show();
	}
}
