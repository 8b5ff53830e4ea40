/*
 * Calls RequestService for API 1 with a device identifier and captures the ResultReceiver's code
 * and bundle in fields. Requests are sent to local servers through Java's http proxy properties,
 * which the HTTP client honours. This way the tests check the success, server error, no answer and
 * no network paths.
 */
package ixvenix.jkt48.calc.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.ResultReceiver;

import ixvenix.jkt48.calc.Host;
import ixvenix.jkt48.calc.service.api.API_001;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RequestServiceTest {
	/**
	 * -1 means that no result arrived.
	 */
	private int code = -1;
	private Bundle result;

	private void request() throws Exception {
		Bundle bundle = new Bundle();
		bundle.putInt("api_number", 1);
		bundle.putString(API_001.IDENTIFIER, "device 1");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RequestService.class);
		intent.putExtra(RequestService.RECEIVER, new ResultReceiver(null) {
			@Override
			protected void onReceiveResult(int resultCode, Bundle resultData) {
				result = resultData;
				code = resultCode;
			}
		});
		intent.putExtra("bundle", bundle);
		Host.runServiceToEnd(intent);
	}

	private static void proxyTo(int port) {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	@Test
	public void answerComesBackWithCode200AndItsBody() throws Exception {
		Host.startServer();
		request();
		assertEquals(200, code);
		assertTrue(result.getString("result").contains("\"sku\":\"voice.aya\""));
	}

	@Test
	public void serverErrorComesBackAsItsCode() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// A 503 with a response length of -1, so no body.
			exchange.sendResponseHeaders(503, -1);
			exchange.close();
		});
		server.start();
		try {
			proxyTo(server.getAddress().getPort());
			request();
			assertEquals(503, code);
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void noAnswerComesBackAsCode0() throws Exception {
		// A port taken and released at once is almost certainly refused, which gives a request
		// with no answer.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		proxyTo(closed.getLocalPort());
		request();
		// No answer comes back as code 0 with the text Request Timeout.
		assertEquals(0, code);
		assertEquals("Request Timeout", result.getString("error_message"));
	}

	@Test
	public void noConnectionIsBroadcastInsteadOfAResult() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// With no active network, the service sends a JKT48_CONNECTION broadcast and no result, so
		// code keeps -1.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Host.startServer();
		request();
		assertEquals(-1, code);
		assertEquals("JKT48_CONNECTION", shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
	}
}
