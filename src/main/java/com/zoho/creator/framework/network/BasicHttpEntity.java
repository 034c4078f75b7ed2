/*
 * A holder for a response body stream and the length, encoding and type that describe it. It is
 * filled through setters and read through getters. It never reads, opens or closes the stream
 * itself.
 */
package com.zoho.creator.framework.network;

import java.io.InputStream;

/**
 * The body of an HTTP response: its stream and what the response headers say of it.
 */
public class BasicHttpEntity {

    private InputStream content;
    /**
     * -1 stands for an unknown length until setContentLength is called, so readers must check for
     * it before treating the value as a byte count.
     */
    private long contentLength = -1;
    /**
     * This field and contentType stay null until they are set.
     */
    private String contentEncoding;
    private String contentType;

    public InputStream getContent() {
        return content;
    }

    public void setContent(InputStream content) {
        this.content = content;
    }

    public long getContentLength() {
        return contentLength;
    }

    public void setContentLength(long contentLength) {
        this.contentLength = contentLength;
    }

    public String getContentEncoding() {
        return contentEncoding;
    }

    public void setContentEncoding(String contentEncoding) {
        this.contentEncoding = contentEncoding;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }
}
