package ixvenix.jkt48.calc.service;

import android.app.IntentService;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An IntentService whose stop requests (the extra STOP naming a directory) are taken at once
 * rather than queued behind the work they stop: the directory goes on the stop list that the
 * running work checks.
 */
public abstract class CustomIntentService extends IntentService {
	public static final String STOP = "stop";

	private static final List<String> stopList = Collections.synchronizedList(new ArrayList<String>());

	public CustomIntentService(String name) {
		super(name);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && intent.hasExtra(STOP)) {
			stopList.add(intent.getStringExtra(STOP));
			return START_NOT_STICKY;
		}
		return super.onStartCommand(intent, flags, startId);
	}

	public List<String> getStopList() {
		return stopList;
	}
}
