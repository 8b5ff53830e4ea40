/*
 * Shows two lists: a bonus list built from Dummy data plus a "Bonus Video" row, and the voice
 * packs read from the database. onCreate opens the database controller, binds both lists, shows
 * the stored packs at once and asks RequestService for the catalogue, whose answer is merged into
 * the database by sku and read back. A pack download runs in DownloadService and reports to
 * showProgress, which finds the row by directory, unzips at 100 and stores the state; cancelling
 * sends the directory as a STOP request. The voices list is shared with secretVoiceAdapter, so
 * every reload refills it in place.
 */
package ixvenix.jkt48.calc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.ResultReceiver;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import ixvenix.jkt48.calc.adapter.SecretVoiceAdapter;
import ixvenix.jkt48.calc.adapter.VoiceListAdapter;
import ixvenix.jkt48.calc.callback.CallbackDownloadFinish;
import ixvenix.jkt48.calc.common.AlertDialogManager;
import ixvenix.jkt48.calc.common.BaseID;
import ixvenix.jkt48.calc.common.Commons;
import ixvenix.jkt48.calc.common.Connector;
import ixvenix.jkt48.calc.common.FileHelper;
import ixvenix.jkt48.calc.common.PlaySound;
import ixvenix.jkt48.calc.common.PreferenceConnector;
import ixvenix.jkt48.calc.common.Tags;
import ixvenix.jkt48.calc.db.MySQLiteHelper;
import ixvenix.jkt48.calc.db.VoicePurchasedController;
import ixvenix.jkt48.calc.dialogfragment.ConfirmDialog;
import ixvenix.jkt48.calc.model.InAppModel;
import ixvenix.jkt48.calc.model.ListInApp;
import ixvenix.jkt48.calc.model.VoiceListModel;
import ixvenix.jkt48.calc.model.VoiceListModel.DownloadState;
import ixvenix.jkt48.calc.service.CustomIntentService;
import ixvenix.jkt48.calc.service.DownloadReceiver;
import ixvenix.jkt48.calc.service.DownloadService;
import ixvenix.jkt48.calc.service.RequestService;
import ixvenix.jkt48.calc.service.api.API_001;

import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The voice list: the bonus video row, then the voice packs kept in the database, refreshed from
 * the server's catalogue, downloaded and chosen here.
 */
public class VoiceActivity extends FragmentActivity implements CallbackDownloadFinish,
		SecretVoiceAdapter.OnButtonClickListener {

	/**
	 * Set in onCreate and cleared in onDestroy only while it still points at this activity, so an
	 * older screen destroyed after a newer one was created leaves the newer one in place.
	 */
	public static VoiceActivity instance;

	private VoicePurchasedController controller;
	/**
	 * The same list object is given to secretVoiceAdapter; loadVoices clears and refills it rather
	 * than replacing it, so the adapter sees each reload.
	 */
	private ArrayList<VoiceListModel> voices = new ArrayList<VoiceListModel>();
	private SecretVoiceAdapter secretVoiceAdapter;
	private VoiceListAdapter voiceListAdapter;
	private PlaySound playSound;
	private AlertDialogManager alertDialogManager = new AlertDialogManager();

	/**
	 * Registered in onCreate and unregistered in onDestroy; a "JKT48_CONNECTION" broadcast only
	 * raises a toast.
	 */
	private BroadcastReceiver connectionReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Toast.makeText(context, "no connection", Toast.LENGTH_SHORT).show();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_voice);
		instance = this;
		playSound = new PlaySound(this);
		controller = new VoicePurchasedController(this);
		try {
			controller.open();
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}
		// This activity is the CallbackDownloadFinish handed to Connector; setOnCompleteDownload
		// below is where that callback lands.
		Connector.getInstance().setCallback(this);

		ArrayList<VoiceListModel> bonus = Dummy.getDummyData();
		// Every row of this list, whatever its position, leads to onBonusClicked.
		bonus.add(new VoiceListModel("Bonus Video", BaseID.bonus_video));
		voiceListAdapter = new VoiceListAdapter(this, R.layout.child_voice_list, bonus);
		ListView lvMemberVoice = (ListView) findViewById(R.id.lvMemberVoice);
		lvMemberVoice.setAdapter(voiceListAdapter);
		lvMemberVoice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onBonusClicked();
			}
		});

		secretVoiceAdapter = new SecretVoiceAdapter(this, voices, this);
		ListView lvSecretVoice = (ListView) findViewById(R.id.lvSecretVoice);
		lvSecretVoice.setAdapter(secretVoiceAdapter);
		lvSecretVoice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes voices, the very list the adapter draws.
				chooseVoice(voices.get(position));
			}
		});

		findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		IntentFilter filter = new IntentFilter("JKT48_CONNECTION");
		// From API 33 the receiver is marked not exported, so only broadcasts from inside the app
		// reach it.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(connectionReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(connectionReceiver, filter);
		}
		// The stored packs are loaded before the catalogue is asked for: saveCatalogue looks up
		// known skus in voices, and with an empty list every pack of the answer would look new and
		// be inserted.
		loadVoices();
		requestCatalogue();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(connectionReceiver);
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Back returns to CalculatorActivity with IS_VOICE_LIST set, and finish takes this screen
		// off the stack.
		Intent intent = new Intent(this, CalculatorActivity.class);
		intent.putExtra("IS_VOICE_LIST", true);
		startActivity(intent);
		finish();
	}

	/**
	 * The bonus row is bound again when the screen has its focus back, such as after the download
	 * dialog, so a download started there hands its progress bar on.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			voiceListAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void setOnCompleteDownload() {
		// A finished download refreshes the bonus row and rebuilds the pack list from the
		// database.
		voiceListAdapter.notifyDataSetChanged();
		loadVoices();
	}

	/**
	 * Reads the packs from the database, which starts with the free pack, and works out each
	 * one's download state from its folder.
	 */
	private void loadVoices() {
		// On an empty table the free pack is inserted as owned, downloaded and default, so a first
		// run has a default pack to play from.
		if (controller.size() == 0) {
			VoiceListModel free = new VoiceListModel("Free", "");
			free.setTitle("Free");
			free.setDirectoryName("free");
			free.setSku("free");
			free.setImageUrl("");
			free.setImageThumbUrl("");
			free.setPurchased(true);
			free.setPurchaseable(true);
			free.setDefault(true);
			free.setDescription(BaseID.FREE);
			free.setDownloadState(DownloadState.DOWNLOADED);
			controller.insert(free);
		}
		// All ids are gathered and the cursor closed before getOne queries each row.
		ArrayList<Integer> ids = new ArrayList<Integer>();
		Cursor cursor = controller.fetchAll();
		while (!cursor.isAfterLast()) {
			ids.add(cursor.getInt(cursor.getColumnIndex(MySQLiteHelper.COLUMN_ID)));
			cursor.moveToNext();
		}
		cursor.close();
		voices.clear();
		for (int id : ids) {
			VoiceListModel mdl = controller.getOne(id);
			// The state comes from the disk each time, not from the stored value: a folder present
			// means DOWNLOADED; otherwise an owned pack can be downloaded (NO_DATA) and one not
			// owned is UNDOWNLOADABLE. E.g. a for-sale pack the user has not bought, with no
			// folder, shows as UNDOWNLOADABLE.
			if (FileHelper.isAlreadyDownload(this, mdl.getDirectoryName())) {
				mdl.setDownloadState(DownloadState.DOWNLOADED);
			} else if (mdl.isPurchased()) {
				mdl.setDownloadState(DownloadState.NO_DATA);
			} else {
				mdl.setDownloadState(DownloadState.UNDOWNLOADABLE);
			}
			voices.add(mdl);
		}
		secretVoiceAdapter.notifyDataSetChanged();
	}

	private void requestCatalogue() {
		Bundle bundle = new Bundle();
		// Asks for API 1, identifying the device by its ANDROID_ID.
		bundle.putInt(Tags.API_NUMBER, 1);
		bundle.putString(API_001.IDENTIFIER,
				Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
		Intent intent = new Intent(this, RequestService.class);
		// The receiver's Handler is made here on the main thread; runOnUiThread keeps the handling
		// there too.
		intent.putExtra(RequestService.RECEIVER, new ResultReceiver(new Handler()) {
			@Override
			protected void onReceiveResult(final int resultCode, final Bundle resultData) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						onCatalogueResult(resultCode, resultData);
					}
				});
			}
		});
		intent.putExtra("bundle", bundle);
		startService(intent);
	}

	private void onCatalogueResult(int resultCode, Bundle resultData) {
		// Any other result shows the server's message, or "Error <code>" when there is none.
		if (resultCode == Commons.RESPONSE_RESULT_OK) {
			saveCatalogue(resultData.getString(Tags.RESULT));
		} else {
			String message = resultData.getString(Tags.JSON_MESSAGE);
			Toast.makeText(this, message != null ? message : "Error " + resultCode, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Each pack of the answer updates the row of its sku, keeping whether it is the default, or
	 * is inserted when its sku is new.
	 */
	private void saveCatalogue(String json) {
		// Only @Expose fields are read, which in InAppModel is each of them.
		ListInApp list = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()
				.fromJson(json, ListInApp.class);
		for (InAppModel item : list.getData()) {
			// With a null directory, findVoice matches on sku alone.
			VoiceListModel known = findVoice(item.getSku(), null);
			VoiceListModel mdl = new VoiceListModel(item.getMemberName(), item.getSoundUrl());
			mdl.setTitle(item.getTitle());
			mdl.setSku(item.getSku());
			mdl.setDirectoryName(item.getDirectory());
			mdl.setImageUrl(item.getImageUrl());
			mdl.setImageThumbUrl(item.getImageThumbUrl());
			mdl.setPurchaseable(item.isForSale());
			mdl.setPurchased(item.isOwned());
			// The catalogue carries no default flag, so a known pack keeps its own and a new one
			// starts as not default.
			mdl.setDefault(known != null && known.isDefault());
			// Owned packs read PURCHASED, unowned ones for sale read PRICE, and the rest
			// COMING_SOON.
			mdl.setDescription(item.isOwned() ? BaseID.PURCHASED
					: item.isForSale() ? BaseID.PRICE : BaseID.COMING_SOON);
			// loadVoices works the state out again from the folder, so this value is only what
			// gets stored.
			mdl.setDownloadState(known != null ? known.getDownloadState() : DownloadState.NO_DATA);
			if (known != null) {
				controller.update(mdl, false);
			} else {
				controller.insert(mdl);
			}
		}
		// Re-reading from the database puts the merged rows, with freshly derived states, into
		// voices.
		loadVoices();
	}

	/**
	 * Returns the first row whose sku or directory matches; callers pass null for the key they do
	 * not search on, and equals(null) is false, so only the other key counts.
	 */
	private VoiceListModel findVoice(String sku, String directory) {
		for (VoiceListModel mdl : voices) {
			if (mdl.getSku().equals(sku) || mdl.getDirectoryName().equals(directory)) {
				return mdl;
			}
		}
		return null;
	}

	/**
	 * A downloaded pack the user owns becomes the only default and plays its intro.
	 */
	private void chooseVoice(VoiceListModel mdl) {
		// Only a downloaded pack the user owns can be chosen; any other row is ignored without a
		// message.
		if (mdl.getDownloadState() == DownloadState.DOWNLOADED && mdl.isPurchased()) {
			// clearDefault runs first so the chosen pack does not share the default with the one
			// chosen before.
			controller.clearDefault();
			controller.setDefault(mdl.getSku(), true);
			playSound.playIntroSound(mdl.getDirectoryName());
			loadVoices();
		}
	}

	private void onBonusClicked() {
		// Nothing happens until TEST_PATTERN_ALL_OPENED is set, which the calculator tests show
		// happens once all five secret patterns are opened.
		if (!PreferenceConnector.readBoolean(this, "TEST_PATTERN_ALL_OPENED", false)) {
			return;
		}
		// A video already on external storage is played in DialogActivity; otherwise the user is
		// asked whether to download it.
		File video = new File(Environment.getExternalStorageDirectory() + "/JKT48/Video/promotional_video.mp4");
		if (video.exists()) {
			Intent intent = new Intent(this, DialogActivity.class);
			intent.putExtra("file_path", video.getAbsolutePath());
			startActivity(intent);
		} else {
			alertDialogManager.showAlertDialog(this, "Bonus Video", "Download the bonus video?", true);
		}
	}

	@Override
	public void onButtonDownloadClicked(int position) {
		// Final so the dialog's listener can start this pack's download.
		final VoiceListModel mdl = voices.get(position);
		final ConfirmDialog dialog = new ConfirmDialog("Download " + mdl.getTitle() + "?");
		dialog.setListener(new ConfirmDialog.OnDialogClickListener() {
			@Override
			public void onOkClicked() {
				dialog.dismiss();
				startDownload(mdl);
			}

			@Override
			public void onCancelClicked() {
				dialog.dismiss();
			}
		});
		dialog.show(getSupportFragmentManager(), "confirm");
	}

	private void startDownload(VoiceListModel mdl) {
		final String directory = mdl.getDirectoryName();
		// The zip lands in the app's files dir under the pack's directory name and is unzipped
		// from there at 100 percent.
		final String path = getFilesDir() + "/" + directory + ".zip";
		// The row enters DOWNLOADING before the service starts, since showProgress drops progress
		// for a row in any other state.
		mdl.setDownloadState(DownloadState.DOWNLOADING);
		mdl.setProgress(0);
		secretVoiceAdapter.notifyDataSetChanged();

		// Progress still passes through runOnUiThread before it touches the rows.
		DownloadReceiver receiver = new DownloadReceiver(new Handler());
		receiver.setListener(new DownloadReceiver.OnProgressDownload() {
			@Override
			public void onProgress(final int progress) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showProgress(directory, path, progress);
					}
				});
			}
		});
		Intent intent = new Intent(this, DownloadService.class);
		// The service gets the URL, the zip path, the directory that names this download, and the
		// receiver for its progress.
		intent.putExtra("url", mdl.getMemberVoicePath());
		intent.putExtra("path", path);
		intent.putExtra("directory", directory);
		intent.putExtra("receiver", receiver);
		startService(intent);
	}

	/**
	 * Puts a download's progress on its row; at 100 the pack is unpacked and saved as downloaded,
	 * at -1 (a failed download) the row offers the download again.
	 */
	private void showProgress(String directory, String path, int progress) {
		// The row is found by directory on every report instead of being held, since loadVoices
		// replaces the row objects.
		VoiceListModel row = findVoice(null, directory);
		// A cancelled row has left the DOWNLOADING state; late progress is dropped.
		if (row == null || row.getDownloadState() != DownloadState.DOWNLOADING) {
			return;
		}
		row.setProgress(progress);
		// Between 0 and 99 only the bar moves; e.g. 40 sets progress 40 and keeps DOWNLOADING.
		if (progress < 0) {
			row.setDownloadState(DownloadState.NO_DATA);
		} else if (progress == 100) {
			try {
				// An IOException from unzipping leaves the row at NO_DATA and nothing is stored.
				new FileHelper(this).unzip(path, directory);
				row.setDownloadState(DownloadState.DOWNLOADED);
				controller.update(row, false);
			} catch (IOException e) {
				row.setDownloadState(DownloadState.NO_DATA);
			}
		}
		secretVoiceAdapter.notifyDataSetChanged();
	}

	@Override
	public void onButtonCancelClicked(int position) {
		VoiceListModel mdl = voices.get(position);
		Intent intent = new Intent(this, DownloadService.class);
		// CustomIntentService takes the STOP extra at once, putting the directory on its stop list
		// rather than queueing it behind the running download.
		intent.putExtra(CustomIntentService.STOP, mdl.getDirectoryName());
		startService(intent);
		// The row leaves DOWNLOADING here, so any progress still on its way is dropped by
		// showProgress.
		mdl.setDownloadState(DownloadState.NO_DATA);
		mdl.setProgress(0);
		secretVoiceAdapter.notifyDataSetChanged();
	}
}
