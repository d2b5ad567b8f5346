/*
 * Text GET request whose body is decoded with the charset named in the response's Content-Type
 * header, or with UTF-8 when none is named, and cached by its cache headers.
 */
package com.android.volley.toolbox;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;

import java.io.UnsupportedEncodingException;

/**
 * A GET for text that, unlike StringRequest, reads a body without a charset as UTF-8.
 */
public class StringRequest2 extends StringRequest {

	public StringRequest2(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		super(url, listener, errorListener);
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		String text;
		try {
			text = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			// A named charset the platform cannot decode falls back to the platform's default
			// charset, so the request still succeeds.
			text = new String(response.data);
		}
		return Response.success(text, HttpHeaderParser.parseCacheHeaders(response));
	}
}
