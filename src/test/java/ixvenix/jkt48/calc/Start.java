package ixvenix.jkt48.calc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import ixvenix.jkt48.calc.model.VoiceListModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in its host, Robolectric, from the launcher, then taps the keys given in the
 * property keys (their labels, "del" for delete), printing the nine cells after each:
 * mvn -q test -Dtest=Start -Dkeys="1 2 + 3 ="
 * A key that opens another screen is followed; the voice list prints its packs.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		CalculatorActivity calculator = Host.launch();
		System.out.println("calculator open, cells: [" + Host.cells(calculator) + "]");
		for (String key : System.getProperty("keys", "").trim().split("\\s+")) {
			if (!key.isEmpty()) {
				Host.press(calculator, key);
				System.out.println(key + " -> [" + Host.cells(calculator) + "]");
			}
			Intent next = shadowOf(calculator).getNextStartedActivity();
			if (next != null) {
				Activity opened = Host.follow(next);
				System.out.println("opened " + opened.getClass().getSimpleName());
				if (opened instanceof VoiceActivity) {
					Host.runStartedServices();
					ListView packs = (ListView) opened.findViewById(R.id.lvSecretVoice);
					for (int i = 0; i < packs.getCount(); i++) {
						VoiceListModel pack = (VoiceListModel) packs.getItemAtPosition(i);
						System.out.println("  pack " + pack.getTitle() + ": " + pack.getDescription());
					}
				}
			}
		}
	}
}
