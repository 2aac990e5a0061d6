package com.solsavio.mobile.webui.handler;

/**
 * Lets the page's owner open a URL itself instead of the web view.
 */
public interface OpenUrlHandler {

    /**
     * @param url the URL the page wants to open
     * @return true if the URL was handled and the web view must not load it
     */
    boolean handle(String url) throws Exception;
}
