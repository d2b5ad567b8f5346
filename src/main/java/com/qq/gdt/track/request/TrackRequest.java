package com.qq.gdt.track.request;

/**
 * A tracking request its parameters are added to.
 */
public interface TrackRequest {

    /**
     * Returns the builder so that calls can chain.
     */
    RequestBuilder addParam(String key, String value);
}
