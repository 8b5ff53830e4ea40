package ixvenix.jkt48.calc.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the app's flags, such as the secret patterns, in its shared preferences.
 */
public class PreferenceConnector {
	public static final String PREF_NAME = "JKT48_PREFERENCES";

	public static boolean readBoolean(Context context, String key, boolean defValue) {
		return getPreferences(context).getBoolean(key, defValue);
	}

	public static void writeBoolean(Context context, String key, boolean value) {
		getPreferences(context).edit().putBoolean(key, value).commit();
	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}
}
