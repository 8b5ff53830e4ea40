/*
 * Keeps the running Application and its application context in static fields, set in onCreate, so
 * other code can reach them statically; both stay null until onCreate runs.
 */
package ixvenix.jkt48.calc;

import android.app.Application;
import android.content.Context;

public class JktApp extends Application {
	private static JktApp mInstance;
	private static Context mAppContext;

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
		setAppContext(getApplicationContext());

	}

	public static JktApp getInstance() {
		return mInstance;
	}

	public static Context getAppContext() {
		return JktApp.mAppContext;
	}

	public void setAppContext(Context mAppContext) {
		JktApp.mAppContext = mAppContext;
	}

}
