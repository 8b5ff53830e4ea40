/*
 * Shared string keys for results, API numbers, JSON fields and a directory name.
 */
package ixvenix.jkt48.calc.common;

public class Tags {

	public final static String RESULT = "result";

	public final static String API_NUMBER = "api_number";
	public final static String JSON_RESULT = "result";
	public final static String JSON_MESSAGE = "error_message";
	public final static String DIRECTORY = "directory";
}
