/*
 * Runs one API request per intent on CustomIntentService's worker thread. Without a connection it
 * broadcasts "JKT48_CONNECTION" and returns. Otherwise it picks a BaseAPI by the bundle's
 * "api_number", posts that API's URI and sends the same bundle back through the RECEIVER extra.
 * The result code is Commons.RESPONSE_RESULT_NULL for a null body, the HTTP status for a non-200
 * answer, or Commons.RESPONSE_RESULT_OK with the body under "result".
 */
package ixvenix.jkt48.calc.service;

import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import ixvenix.jkt48.calc.Util;
import ixvenix.jkt48.calc.common.Commons;
import ixvenix.jkt48.calc.service.api.BaseAPI;

public class RequestService extends CustomIntentService {

	public static final String RECEIVER = "service_receiver";

	public RequestService() {
		super("Request service");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.i("Check", "SERVICE CREATED");
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		Log.i("Check", "SERVICE ON START");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Log.i("Check", "SERVICE ON HANDLE INTENT");
		if (!Util.checkInternetConnection(getBaseContext())) {
			Intent broadcastIntent = new Intent("JKT48_CONNECTION");
			sendBroadcast(broadcastIntent);
			return;
		}
		ResultReceiver receiver = intent.getParcelableExtra(RECEIVER);
		Bundle bundle = intent.getBundleExtra("bundle");
		int apiNumber = bundle.getInt("api_number");
		BaseAPI api = BaseAPI.getAPI(apiNumber);
		String httpResponse = api.startRequest(api.getUriRequest(bundle));
		// startRequest returns null both after an IOException and when the response has no entity.
		if (httpResponse == null) {
			// REQUEST TIMEOUT
			bundle.putString("error_message", "Request Timeout");
			receiver.send(Commons.RESPONSE_RESULT_NULL, bundle);
		} else {
			if (httpResponse.startsWith("Error")) {
				// server answered with a non-200 status
				int responseCode = Integer.parseInt(httpResponse.replace("Error , code :", ""));
				receiver.send(responseCode, bundle);
			} else {
				// success
				bundle.putString("result", httpResponse);
				receiver.send(Commons.RESPONSE_RESULT_OK, bundle);
			}
		}
	}

	@Override
	public void onDestroy() {
		Log.i("Check", "SERVICE DESTROY");
		super.onDestroy();
	}

}
