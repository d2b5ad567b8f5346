package com.galrara.sdk.game.net.util;

import android.content.Context;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * HTTP clients for the platform's https addresses. The default client checks the server's
 * certificate and host name against the platform's trusted certificates.
 */
public class SSLUtil {

	public static boolean isHttps(String url) {
		// Case-insensitive; null gives false.
		return url != null && url.toLowerCase().startsWith("https://");
	}

	public HttpClient getHttpClient(Context context, HttpGet httpGet) {
		return new DefaultHttpClient();
	}
}
