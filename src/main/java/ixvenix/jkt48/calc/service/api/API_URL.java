/*
 * Relative endpoint paths that BaseAPI.startRequest appends to Commons.BASE_URL.
 */
package ixvenix.jkt48.calc.service.api;

public class API_URL {
	public static final String API_001 = "api/sound";
	public static final String API_INAPP_LIST = "api/member/get-member-sound";
}
