package com.qq.e.track.request.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the ad SDK's form parameters (an ad service's SDK, not served here): a POST body,
 * form-encoded in UTF-8.
 */
public class HttpParams {

	private final Map<String, String> params;

	private HttpParams(Map<String, String> params) {
		this.params = params;
	}

	String encode() {
		StringBuilder body = new StringBuilder();
		try {
			for (Map.Entry<String, String> param : params.entrySet()) {
				if (body.length() > 0) body.append('&');
				body.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return body.toString();
	}

	public static class HttpParamsBuilder {

		private final Map<String, String> params = new LinkedHashMap<String, String>();

		public HttpParamsBuilder add(String key, String value) {
			params.put(key, value);
			return this;
		}

		public HttpParams build() {
			return new HttpParams(params);
		}
	}
}
