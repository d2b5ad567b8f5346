/*
 * Keeps one eagerly created client for the process. Each call to newRequestBuilder still returns a
 * new HttpRequest.Builder, so no two requests share a builder.
 */
package com.qq.gdt.track.request;

import com.qq.e.track.request.http.HttpRequest;

/**
 * The tracker's one HTTP client.
 */
public class HttpClientFactory {

    /**
     * Created when the class loads, so getInstance needs no null check or locking.
     */
    private static final HttpClientFactory INSTANCE = new HttpClientFactory();
    private final HttpClient client = new HttpClient();

    public static HttpClientFactory getInstance() {
        return INSTANCE;
    }

    public HttpClient getClient() {
        return client;
    }

    public static class HttpClient {

        public HttpRequest.Builder newRequestBuilder() {
            return new HttpRequest.Builder();
        }
    }
}
