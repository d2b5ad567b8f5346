/*
 * Shared base for request builders: holds the URL, extra headers and parameters, plus a
 * per-instance HttpRequest.Builder obtained from the factory's client at construction. The
 * self-typed T lets setUrl and addHeader return the subclass for chaining.
 */
package com.qq.gdt.track.request;

import com.qq.e.track.request.http.HttpRequest;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class RequestBuilder<T extends RequestBuilder> {
    protected String url;
    protected Map<String, String> headers;
    protected Map<String, String> queryParams;
    protected HttpRequest.Builder httpBuilder;

    public RequestBuilder() {
        httpBuilder = HttpClientFactory.getInstance().getClient().newRequestBuilder();
    }

    public abstract PreparedRequest build();

    public T setUrl(String url) {
        this.url = url;
        return (T) this;
    }

    public T addHeader(String key, String value) {
        if (headers == null) {
            headers = new LinkedHashMap<>();
        }
        headers.put(key, value);
        return (T) this;
    }

    protected void applyHeaders() {
        // User-Agent is set before custom headers; if the http.agent property is unset, string
        // concatenation yields "GDTTrackSDK-[null]".
        httpBuilder.header("User-Agent", "GDTTrackSDK-[" + System.getProperty("http.agent") + "]");
        if (headers != null && !headers.isEmpty()) {
            for (String key : headers.keySet()) {
                httpBuilder.header(key, headers.get(key));
            }
        }
    }
}
