/*
 * Base for the API classes. getAPI maps a number to an instance, a subclass builds a relative URI
 * with RequestUriBuilder, and startRequest posts Commons.BASE_URL plus that URI. startRequest
 * returns the UTF-8 body on status 200, "Error , code :" plus the status otherwise, and null on
 * IOException or a missing entity.
 */
package ixvenix.jkt48.calc.service.api;

import android.net.http.AndroidHttpClient;
import android.os.Bundle;

import ixvenix.jkt48.calc.common.Commons;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseAPI {

	private final String REQUEST_INCOMPLETE = "Request incomplete";

	/**
	 * Only 1 is mapped; any other number throws IllegalStateException.
	 */
	public static BaseAPI getAPI(int i) {
		switch (i) {
		case 1:
			return new API_001();

		default:
			throw new IllegalStateException("Wrong API number");
		}
	}

	public abstract String getUriRequest(Bundle bundleRequest);

	public abstract Bundle getBundleResponseSuccess(Bundle bundleRequest, String data);

	public String startRequest(String url) {
		String messageBody = null;
		AndroidHttpClient httpClient = AndroidHttpClient.newInstance("android");
		url = Commons.BASE_URL + url;
		HttpPost httpPost = new HttpPost(url);
		try {
			HttpResponse httpResponse = httpClient.execute(httpPost);
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			if (statusCode != 200) {
				return "Error , code :" + statusCode;
			}
			HttpEntity httpEntity = httpResponse.getEntity();
			if (httpEntity != null) {
				messageBody = EntityUtils.toString(httpEntity, "UTF-8");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Reached on every path, including the early non-200 return.
			httpClient.close();
		}
		return messageBody;
	}

	public JSONObject createResponse(String response) {
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(response);
		} catch (JSONException e) {
			e.printStackTrace();
			// A body that does not parse becomes an empty JSONObject.
			jsonObject = createNGJson();
		}
		return jsonObject;
	}

	public JSONObject createNGJson() {
		return new JSONObject();
	}

	public boolean isResponseNG(JSONObject jsonObject, Bundle bundleResponse) {
		return true;
	}

	public static class RequestUriBuilder {
		private int paramCount = 0;
		private StringBuilder stringBuilder;

		private RequestUriBuilder(String startUri) {
			// The '?' is added even if no parameter follows.
			stringBuilder = new StringBuilder(startUri + '?');
		}

		public static RequestUriBuilder start(String startUri) {
			return new RequestUriBuilder(startUri);
		}

		public RequestUriBuilder addParam(String paramName, Object paramValue) {
			// Puts '&' only before the second and later parameters, e.g. "api/sound?a=1&b=2".
			if (paramCount > 0) {
				stringBuilder.append('&');
			}
			stringBuilder.append(paramName);
			stringBuilder.append('=');
			// Only String values are URL-encoded; other values are appended with their toString
			// form.
			if (paramValue instanceof String) {
				String str;
				str = paramValue.toString();
				try {
					stringBuilder.append(URLEncoder.encode(str, "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			} else {
				stringBuilder.append(paramValue);
			}
			paramCount++;
			return this;
		}

		public String build() {
			return stringBuilder.toString();
		}
	}
}
