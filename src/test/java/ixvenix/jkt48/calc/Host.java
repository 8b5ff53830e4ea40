package ixvenix.jkt48.calc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowService;
import org.robolectric.shadows.util.DataSource;

/** Robolectric as the app's host: media that ends, the launcher's start, keys, the stub server. */
public class Host {
	private static int serverPort;
	/** Each media source the app opened, in turn. */
	public static final List<DataSource> played = Collections.synchronizedList(new ArrayList<DataSource>());

	/** Every sound or video the app opens lasts half a second. */
	public static void giveMedia() {
		played.clear();
		ShadowMediaPlayer.setMediaInfoProvider(ds -> {
			played.add(ds);
			return new ShadowMediaPlayer.MediaInfo(500, 0);
		});
	}

	/** How many sounds the keys play, from pressing them until they end. */
	public static int soundsOf(Activity calculator, String keys) {
		played.clear();
		press(calculator, keys);
		return played.size();
	}

	/** Runs the main looper on for the given time, firing what falls due. */
	public static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Starts the manifest's launcher activity and follows what it starts, as a phone would. */
	public static CalculatorActivity launch() throws Exception {
		giveMedia();
		Context context = RuntimeEnvironment.getApplication();
		Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity splash = follow(launcher);
		idle(600);
		return (CalculatorActivity) follow(shadowOf(splash).getNextStartedActivity());
	}

	/** Builds and starts the activity of an intent that the app started. */
	public static Activity follow(Intent intent) throws Exception {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Taps the calculator keys named by their labels, "del" for the delete key. */
	public static void press(Activity calculator, String keys) {
		for (String key : keys.trim().split("\\s+")) {
			View button = key.equals("del") ? calculator.findViewById(R.id.delete_button) : findKey(calculator.getWindow().getDecorView(), key);
			button.performClick();
			idle(600);
		}
	}

	private static View findKey(View view, String label) {
		if (view instanceof android.widget.Button && label.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				View found = findKey(((android.view.ViewGroup) view).getChildAt(i), label);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The nine cells as the screen shows them, joined. */
	public static String cells(Activity calculator) {
		StringBuilder text = new StringBuilder();
		for (int id : new int[] { R.id.digit_01, R.id.digit_02, R.id.digit_03, R.id.digit_04, R.id.digit_05,
				R.id.digit_06, R.id.digit_07, R.id.digit_08, R.id.digit_09 }) {
			text.append(((TextView) calculator.findViewById(id)).getText());
		}
		return text.toString();
	}

	/** Starts stubs/server once, in-process, and points Java's proxy setting at it. */
	public static synchronized void startServer() throws Exception {
		if (serverPort == 0) {
			serverPort = (Integer) Class.forName("Server").getMethod("start", int.class).invoke(null, 0);
		}
		proxyTo(serverPort);
	}

	/** Points Java's proxy setting at the given port on this machine. */
	private static void proxyTo(int port) {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	/** Points Java's proxy setting at a port where nothing listens, so every request fails. */
	public static void refuseConnections() throws Exception {
		java.net.ServerSocket closed = new java.net.ServerSocket(0);
		closed.close();
		proxyTo(closed.getLocalPort());
	}

	/** Points Java's proxy setting at a server that sends one chunk of each answer, then hangs up. */
	public static void cutConnections() throws Exception {
		java.net.ServerSocket server = new java.net.ServerSocket(0);
		Thread answers = new Thread(() -> {
			while (true) {
				try (java.net.Socket socket = server.accept()) {
					socket.getInputStream().read(new byte[8192]);
					socket.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n400\r\n".getBytes());
					socket.getOutputStream().write(new byte[0x400]);
					socket.getOutputStream().write("\r\n".getBytes());
				} catch (java.io.IOException e) {
					return;
				}
			}
		});
		answers.setDaemon(true);
		answers.start();
		proxyTo(server.getLocalPort());
	}

	private static int startId;

	/** Builds the service of an intent that the app started and hands it the intent. */
	public static Service runService(Intent intent) throws Exception {
		Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
		return Robolectric.buildService(type, intent).create().startCommand(0, ++startId).get();
	}

	/** Runs the service of the intent until it stops itself, then delivers what it posted. */
	public static void runServiceToEnd(Intent intent) throws Exception {
		ShadowService service = shadowOf(runService(intent));
		waitFor(() -> service.getStopSelfId() != 0);
		idle(100);
	}

	/** Runs each service that the app started, in turn, each until it stops itself. */
	public static void runStartedServices() throws Exception {
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			runServiceToEnd(intent);
		}
	}

	/** Pumps the main looper until the condition holds, for ten seconds at most. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			idle(100);
		}
	}
}
