package com.solsavio.mobile.webui.handler;

import com.solsavio.mobile.webui.response.ResResponse;

/**
 * Lets the page's owner serve a resource request itself.
 */
public interface LoadResHandler {

    /**
     * @param url the requested resource
     * @return the resource to serve, or null to let the web view load it
     */
    ResResponse handle(String url) throws Exception;
}
