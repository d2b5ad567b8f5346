package com.qq.gdt.track.request;

import com.qq.e.track.request.http.HttpRequest;

import java.io.IOException;

/**
 * A built request, ready to send.
 */
public class PreparedRequest {

    private final HttpRequest httpRequest;

    public PreparedRequest(HttpRequest httpRequest) {
        this.httpRequest = httpRequest;
    }

    /** Sends it; the server's response code. */
    public int execute() throws IOException {
        return httpRequest.execute();
    }
}
