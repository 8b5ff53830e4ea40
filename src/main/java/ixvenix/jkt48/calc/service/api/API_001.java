/*
 * Builds the URI for API number 1. It combines the sound endpoint, the bundle's "identifier" value
 * and, as app_id, Util.createSHA1 of that identifier with a fixed suffix appended.
 */
package ixvenix.jkt48.calc.service.api;

import android.os.Bundle;

import ixvenix.jkt48.calc.Util;

public class API_001 extends BaseAPI {
	public static final String IDENTIFIER = "identifier";
	public static final String APP_ID = "app_id";

	@Override
	public Bundle getBundleResponseSuccess(Bundle bundleRequest, String data) {
		return null;
	}

	@Override
	public String getUriRequest(Bundle bundleRequest) {
		String url = RequestUriBuilder.start(API_URL.API_001).addParam(IDENTIFIER, bundleRequest.getString("identifier"))
				.addParam(APP_ID, Util.createSHA1(bundleRequest.getString("identifier") + "SALT_PLACEHOLDER")).build();
		return url;
	}
}
