/*
 * Opens the customer-service dialog from the float menu after login and checks its texts and what
 * each row's click starts. The dialog uses addresses that init fetches and ImageUtils saves as
 * preferences, so loginWithKfAddress must finish before it opens. Started activities are popped
 * from the shadow's queue. The online page is built with Robolectric so the URL its WebView loaded
 * can be read.
 */
package com.solsavio.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.solsavio.mobile.activity.GrOnlineServiceActivity;
import com.solsavio.mobile.dialog.GrKeFuDialog;
import com.solsavio.mobile.utils.ImageUtils;
import com.solsavio.mobile.widget.view.GrOnlineServiceDialog;
import com.solsavio.stubs.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;

/** G5 customer service (GrKeFuDialog): version, phone, the online-service page and the QQ page. */
public class CustomerServiceJobTest extends MenuTestCase {

    /** Logs in and waits for the customer-service addresses fetched at init. */
    private void loginWithKfAddress() {
        login();
        // Until the saved phone key is non-empty the fetch has not landed; a dialog opened earlier
        // would show "", as in noPhoneIsComingSoon.
        waitFor(() -> !ImageUtils.getStringKeyForValue(app(), "solsavio_kfaddress_phonenum").isEmpty());
    }

    @Test
    public void versionPhoneOnlineServiceAndQQ() {
        loginWithKfAddress();
        GrKeFuDialog kf = openFromMenu("gr_float_menu_kf", GrKeFuDialog.class);
        assertEquals("Y1.9.6.22", text(kf, "gr_kefu_sdkversion"));
        assertEquals("400-000-0000", text(kf, "gr_kefu_phone_tv_dialog"));

        view(kf, "gr_kefu_phone_layout_dialog").performClick();
        // getNextStartedActivity removes the intent it returns, so each click's intent is read
        // exactly once.
        Intent dial = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-000-0000", dial.getDataString());

        view(kf, "gr_kefu_online_layout_dialog").performClick();
        Intent online = shadowOf(game).getNextStartedActivity();
        assertEquals(GrOnlineServiceActivity.class.getName(), online.getComponent().getClassName());
        // The started intent does not run by itself; building the activity from it shows what that
        // activity loads.
        GrOnlineServiceActivity page = Robolectric.buildActivity(GrOnlineServiceActivity.class, online).setup().get();
        assertEquals(StubServer.BASE + "/kf.html", shadowOf(findWebView(page.getWindow().getDecorView())).getLastLoadedUrl());

        // the QQ page needs QQ
        assertEquals(string("gr_install_qq"), clickForToast(view(kf, "gr_kefu_qqonline_layout_dialog")));
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // With a package of that name installed the QQ check passes, so the same click now opens
        // the page.
        shadowOf(app().getPackageManager()).installPackage(qq);
        view(kf, "gr_kefu_qqonline_layout_dialog").performClick();
        GrOnlineServiceDialog qqPage = shown(GrOnlineServiceDialog.class);
        assertEquals(ImageUtils.getStringKeyForValue(app(), "solsavio_kfqqaddress_url"),
                shadowOf(findWebView(qqPage.getWindow().getDecorView())).getLastLoadedUrl());
    }

    @Test
    public void noPhoneIsComingSoon() {
        loginWithKfAddress();
        // Cleared after loginWithKfAddress has seen the fetched number, so the dialog opens with
        // an empty phone.
        ImageUtils.setSharePreferences(app(), "solsavio_kfaddress_phonenum", "");
        GrKeFuDialog kf = openFromMenu("gr_float_menu_kf", GrKeFuDialog.class);
        assertEquals("", text(kf, "gr_kefu_phone_tv_dialog"));
        assertEquals(string("gr_coming_soon"), clickForToast(view(kf, "gr_kefu_phone_layout_dialog")));
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    /**
     * Searches the view tree depth-first, looking through a group's children before the group
     * itself. null means there is no WebView anywhere below v.
     */
    private static WebView findWebView(View v) {
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView w = findWebView(((ViewGroup) v).getChildAt(i));
            if (w != null) return w;
        }
        return v instanceof WebView ? (WebView) v : null;
    }
}
