/*
 * Intercepts special links before a web view loads them: a dial link opens the phone dialer, and a
 * chat web link is rewritten into the chat app's own link scheme and opened. handle tries each in
 * turn and returns true once one has started an activity, so the caller knows not to load the URL.
 */
package com.solsavio.mobile.webui.wk.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 基础的插件，处理 tel qq 等基础功能
 */
public final class BasicPlugin {

   
    public static boolean handle(Context context, String url) throws Exception {
        if (handleTel(context, url)) {
            return true;
        }

        if (handleQQ(context, url)) {
            return true;
        }

        return false;
    }

    private static boolean handleTel(Context context, String url) throws Exception {
        if (!url.startsWith("tel:")) {
            return false;
        }

        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
        context.startActivity(intent);

        return true;
    }

    /*
     * 处理链接：http://wpa.qq.com/msgrd?...&uin=...
     */
    private static boolean handleQQ(Context context, String url) throws Exception {
        String h5Url = "http://wpa.qq.com/msgrd";
        if (!url.startsWith(h5Url)) {
            return false;
        }

        Uri h5Uri = Uri.parse(url);

        String qqUrl = "mqqwpa://im/chat?chat_type=wpa&uin=%s";
        // The uin query value is copied into the app link unchanged; for a link ending in uin=123
        // the result ends in uin=123.
        qqUrl = String.format(qqUrl, h5Uri.getQueryParameter("uin"));

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(qqUrl));
        context.startActivity(intent);

        return true;
    }
}
