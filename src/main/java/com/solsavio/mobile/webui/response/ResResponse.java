/*
 * Carries one resource a LoadResHandler serves: MIME type, charset and the data stream. The fields
 * are set once in the constructor and have no setters, and the stream is stored here, never read.
 */
package com.solsavio.mobile.webui.response;

import java.io.InputStream;

/**
 * A resource served to the web view by a LoadResHandler: MIME type, charset and data.
 */
public class ResResponse {

    private String mime;
    private String charSet;
    private InputStream input;

    public ResResponse(String mime, String charSet, InputStream input) {
        this.mime = mime;
        this.charSet = charSet;
        this.input = input;
    }

    public String getMime() {
        return mime;
    }

    public String getCharSet() {
        return charSet;
    }

    public InputStream getInput() {
        return input;
    }
}
