/*
 * Checks that the builder form-encodes values (a space becomes +, and & and = are escaped) and
 * joins parameters with &, numbers included.
 */
package ixvenix.jkt48.calc.service.api;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RequestUriBuilderTest {
	@Test
	public void stringsAreEncodedAndParametersJoined() {
		assertEquals("api/sound?identifier=a+b%26c%3D&count=3",
				BaseAPI.RequestUriBuilder.start(API_URL.API_001).addParam("identifier", "a b&c=").addParam("count", 3).build());
	}
}
