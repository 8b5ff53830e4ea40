package ixvenix.jkt48.calc;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import ixvenix.jkt48.calc.db.MySQLiteHelper;
import ixvenix.jkt48.calc.db.VoicePurchasedController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

public class Util {

	private static final String FREE_VOICE_FOLDER = "free";
	private static Random random = new Random();

	/**
	 * True for a plain or E-notation number with no fractional part that fits an int, so the
	 * caller may redraw it from its int value; the display's own "e" form is not a number here.
	 */
	public static boolean isInteger(String number) {
		if (number == null || !number.matches("-?\\d+(\\.\\d+)?(E-?\\d+)?")) {
			return false;
		}
		double value = Double.parseDouble(number);
		return value == Math.rint(value) && value >= Integer.MIN_VALUE && value <= Integer.MAX_VALUE;
	}

	public static String getDefaultVoicePackageName(Context context) {
		return getDefaultVoiceColumn(context, MySQLiteHelper.COLUMN_DIRECTORY_NAME, FREE_VOICE_FOLDER);
	}

	public static String getDefaultImageThumbUrl(Context context) {
		return getDefaultVoiceColumn(context, MySQLiteHelper.COLUMN_IMAGE_THUMB_URL, "");
	}

	/**
	 * Reads one column of the voice row marked is_default, or gives the fallback when none is.
	 */
	private static String getDefaultVoiceColumn(Context context, String column, String fallback) {
		VoicePurchasedController controller = new VoicePurchasedController(context);
		String value = fallback;
		try {
			controller.open();
		} catch (java.sql.SQLException e) {
			return fallback;
		}
		Cursor cursor = controller.fetchAll();
		while (!cursor.isAfterLast()) {
			if (cursor.getInt(cursor.getColumnIndex(MySQLiteHelper.COLUMN_IS_DEFAULT)) != 0) {
				value = cursor.getString(cursor.getColumnIndex(column));
				break;
			}
			cursor.moveToNext();
		}
		cursor.close();
		controller.close();
		return value;
	}

	/**
	 * A variant from 1 to the number of variants of the default pack, counted by its files
	 * 0_<n>.mp3; 1 when the pack has none.
	 */
	public static int getVoiceNumberRandom(Context context) {
		File folder = new File(context.getFilesDir() + "/sounds/" + getDefaultVoicePackageName(context));
		String[] variants = folder.list((dir, name) -> name.matches("0_\\d+\\.mp3"));
		int count = variants == null ? 0 : variants.length;
		return count < 2 ? 1 : random.nextInt(count) + 1;
	}

	@SuppressWarnings("deprecation")
	public static boolean checkInternetConnection(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static String createSHA1(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
