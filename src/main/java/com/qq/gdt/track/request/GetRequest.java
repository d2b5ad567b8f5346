/*
 * Builds GET requests: parameters collected in insertion order are appended to the URL's query
 * string at build time, after the shared headers are applied, and the resulting HttpRequest is
 * wrapped in a PreparedRequest.
 */
package com.qq.gdt.track.request;

import android.net.Uri;

import com.qq.e.track.request.http.HttpRequest;

import java.util.LinkedHashMap;
import java.util.Map;

public class GetRequest extends RequestBuilder<GetRequest> implements TrackRequest {

    /*
     * append query parameters to url
     *
     * @param url       url to add parameter
     * @param parameter parameter to add
     * @return return full url with query parameter
     */
    private String appendQueryParams(String url, Map<String, String> parameter) {
        // Returns the URL untouched for a null URL or empty map; otherwise Uri.Builder keeps any
        // existing query and encodes each pair, so "/p" with {a=1, b=2} becomes "/p?a=1&b=2".
        if (url != null && parameter != null && !parameter.isEmpty()) {
            Uri.Builder builder = Uri.parse(url).buildUpon();
            for (String key : parameter.keySet()) {
                builder.appendQueryParameter(key, parameter.get(key));
            }
            url = builder.build().toString();
        }
        return url;
    }

    /*
     * build PreparedRequest
     *
     * @return PreparedRequest
     */
    @Override
    public PreparedRequest build() {
        applyHeaders();
        if (queryParams != null) {
            url = appendQueryParams(url, queryParams);
        }
        HttpRequest httpRequest = httpBuilder
                .get()
                .url(url)
                .build();
        return new PreparedRequest(httpRequest);
    }

    public GetRequest addQueryParam(String key, String value) {
        if (queryParams == null) {
            queryParams = new LinkedHashMap<>();
        }
        // A repeated key overwrites its value but keeps its first position in the query.
        queryParams.put(key, value);
        return this;
    }

    @Override
    public RequestBuilder addParam(String key, String value) {
        return addQueryParam(key, value);
    }
}
