/*
 * Supplies GrOnlineServiceActivity with the page address taken from the launching intent.
 */
package com.solsavio.mobile.webui.activity;

import com.solsavio.mobile.activity.GrOnlineServiceActivity;

/**
 * Customer-service page opened from the web game: shows the 53kf address passed as "53Url",
 * or the QQ address passed as "qqUrl" (a QQ link is handed to the QQ app).
 */
public class GrOnlineActivity extends GrOnlineServiceActivity {

    @Override
    protected String getUrl() {
        String url = getIntent().getStringExtra("53Url");
        // "53Url" wins when both extras are present; with neither, getUrl returns null.
        if (url == null) {
            url = getIntent().getStringExtra("qqUrl");
        }
        return url;
    }
}
