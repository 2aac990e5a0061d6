package com.solsavio.mobile.webui.handler;

/**
 * Called when the web view has finished loading a page.
 */
public interface PageDoneHandler {

    /**
     * @param url the URL of the page that finished loading
     */
    void handle(String url) throws Exception;
}
