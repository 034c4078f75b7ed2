/*
 * Holds a response body as raw bytes together with its header map. getStringResponse decodes the
 * bytes as UTF-8 on each call and gives null when no body was stored.
 */
package com.zoho.accounts.zohoaccounts.networking;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Raw body and headers of a response, as IAMRequest parses them.
 */
public class IAMResponse {

    private final byte[] data;
    private final Map<String, String> headers;

    public IAMResponse(byte[] data, Map<String, String> headers) {
        this.data = data;
        this.headers = headers;
    }

    public byte[] getData() {
        return data;
    }

    public Map<String, String> getHeader() {
        return headers;
    }

    public String getStringResponse() {
        return data == null ? null : new String(data, StandardCharsets.UTF_8);
    }
}
