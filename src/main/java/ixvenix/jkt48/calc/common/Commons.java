/*
 * Holds the service base address and the response result codes, with 200 meaning success.
 */
package ixvenix.jkt48.calc.common;

public class Commons {
	public static final String BASE_URL = "http://service.example/";
	
	//response result
	public static final int RESPONSE_RESULT_OK = 200;
	public static final int RESPONSE_RESULT_NG = 1;
	public static final int RESPONSE_RESULT_NULL = 0;
}
