package ixvenix.jkt48.calc;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in its host, Robolectric, from the launcher, then taps the keys given in the
 * property keys (their labels, "del" for delete), printing the nine cells after each:
 * mvn -q test -Dtest=Start -Dkeys="1 2 + 3 ="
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
		}
	}
}
