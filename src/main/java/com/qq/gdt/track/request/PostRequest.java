/*
 * Builds POST requests: parameters are stored in the inherited queryParams map and, at build time,
 * converted to HttpParams passed to post as the body, after the shared headers are applied.
 */
package com.qq.gdt.track.request;

import com.qq.e.track.request.http.HttpParams;
import com.qq.e.track.request.http.HttpRequest;

import java.util.LinkedHashMap;
import java.util.Map;

public class PostRequest extends RequestBuilder<PostRequest> implements TrackRequest {

    /**
     *
     * @param parameters 参数键值对
     * @return 返回HttpParams，参数为空时返回null
     */
    private HttpParams toHttpParams(Map<String, String> parameters) {
        // Null is returned for a null or empty map, so build calls post(null) when no body
        // parameter was added.
        HttpParams httpParams = null;
        if (parameters != null && !parameters.isEmpty()) {
            HttpParams.HttpParamsBuilder builder = new HttpParams.HttpParamsBuilder();
            for (String key : parameters.keySet()) {
                builder.add(key, parameters.get(key));
            }
            httpParams = builder.build();
        }
        return httpParams;
    }

    /**
     *
     * @return 构建的PreparedRequest
     */
    @Override
    public PreparedRequest build() {
        applyHeaders();
        HttpParams httpParams = null;
        if (queryParams != null) {
            httpParams = toHttpParams(queryParams);
        }
        HttpRequest httpRequest = httpBuilder
                .post(httpParams)
                .url(url)
                .build();
        return new PreparedRequest(httpRequest);
    }

    public PostRequest addBodyParam(String key, String value) {
        if (queryParams == null) {
            queryParams = new LinkedHashMap<>();
        }
        // Body parameters share the queryParams field used by GET; a repeated key replaces the
        // earlier value.
        queryParams.put(key, value);
        return this;
    }


    @Override
    public RequestBuilder addParam(String key, String value) {
        // Lets callers holding a plain RequestBuilder add parameters without knowing whether they
        // land in the body or the URL.
        return addBodyParam(key, value);
    }
}
