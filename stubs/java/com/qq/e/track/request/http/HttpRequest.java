package com.qq.e.track.request.http;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the ad SDK's HTTP request (an ad service's SDK, not served here): a GET or a form
 * POST, sent with Java's HttpURLConnection.
 */
public class HttpRequest {

	private final String url;
	private final Map<String, String> headers;
	private final HttpParams body;

	private HttpRequest(Builder builder) {
		url = builder.url;
		headers = builder.headers;
		body = builder.body;
	}

	/** Sends the request and returns the response code. */
	public int execute() throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			for (Map.Entry<String, String> header : headers.entrySet()) {
				connection.setRequestProperty(header.getKey(), header.getValue());
			}
			if (body != null) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = connection.getOutputStream();
				out.write(body.encode().getBytes("UTF-8"));
				out.close();
			}
			return connection.getResponseCode();
		} finally {
			connection.disconnect();
		}
	}

	public static class Builder {

		private String url;
		private final Map<String, String> headers = new LinkedHashMap<String, String>();
		private HttpParams body;

		public Builder header(String name, String value) {
			headers.put(name, value);
			return this;
		}

		public Builder get() {
			body = null;
			return this;
		}

		public Builder post(HttpParams params) {
			body = params == null ? new HttpParams.HttpParamsBuilder().build() : params;
			return this;
		}

		public Builder url(String url) {
			this.url = url;
			return this;
		}

		public HttpRequest build() {
			return new HttpRequest(this);
		}
	}
}
