package com.solsavio.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.solsavio.mobile.activity.GrGameNotifyActivity;
import com.solsavio.mobile.activity.GrOnlineServiceActivity;
import com.solsavio.mobile.base.GrR;
import com.solsavio.mobile.utils.Constants;
import com.solsavio.mobile.utils.ImageUtils;
import com.solsavio.mobile.webui.activity.GrOnlineActivity;
import com.solsavio.statistics.util.GrRUtil;
import com.solsavio.stubs.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;

import javax.imageio.ImageIO;

/**
 * L3 / G5 / J: the notice activity (GrGameNotifyActivity: image from its intent, cached, close →
 * login) and the online service pages (GrOnlineServiceActivity, GrOnlineActivity).
 */
public class WebPagesJobTest extends WebJobTestCase {

    /**
     * Takes the first child of the activity's content frame, so this only works while the activity
     * sets the WebView itself as its content view.
     */
    private static WebView webViewOf(Activity activity) {
        return (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void noticeShowsImageCachesItAndCloseGoesOnToLogin() {
        startInitedGame();
        callLogin();
        waitLoginDialog();

        // The width 300 and height 200 extras become the layout params of the image box, which the
        // next asserts read back.
        Intent intent = new Intent(app(), GrGameNotifyActivity.class)
                .putExtra("width", 300).putExtra("height", 200)
                .putExtra("address", StubServer.BASE + "/img/gift.png");
        GrGameNotifyActivity notice = Robolectric.buildActivity(GrGameNotifyActivity.class, intent).setup().get();
        ViewGroup box = (ViewGroup) ((ViewGroup) notice.findViewById(GrR.id.gr_img_gamenotife)).getChildAt(0);
        assertEquals(300, box.getLayoutParams().width);
        assertEquals(200, box.getLayoutParams().height);
        ImageView image = (ImageView) box.getChildAt(0);
        waitFor(() -> image.getDrawable() != null);
        // A non-zero length at this path shows that the downloaded image was also written to
        // external storage.
        File cached = new File(Environment.getExternalStorageDirectory(), "SolsavioDownload/1001");
        assertTrue(cached.length() > 0);

        // The box's second child acts as the close control. Closing finishes the activity and
        // brings up a new login dialog, the second of this test after the one from
        // waitLoginDialog.
        box.getChildAt(1).performClick();
        assertTrue(notice.isFinishing());
        waitFor(() -> loginDialogsShown() == 2);
    }

    /** L3: the cached image shows when the download fails, and when the server's image has the stored length. */
    @Test
    public void noticeShowsCachedImageWhenDownloadFailsOrImageIsUnchanged() throws Exception {
        File cached = new File(Environment.getExternalStorageDirectory(), "SolsavioDownload/1001");
        // mkdirs returns false if the folder already exists, so this assert requires that nothing
        // was downloaded earlier in this test.
        assertTrue(cached.getParentFile().mkdirs());
        // A 3x2 image differs from the 1x1 gift the server sends, so a shown width of 3 proves the
        // cached file was used rather than a fresh download.
        ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", cached);
        assertEquals(3, noticeImageWidth(StubServer.BASE + "/missing.png"));

        String gift = StubServer.BASE + "/img/gift.png";
        // Storing the served image's content length under SOLSAVIO_IMAGE_LENGTH makes the gift
        // look unchanged. The notice should then keep the 3-pixel cache instead of showing the
        // 1-pixel download.
        ImageUtils.setSharePreferences(app(), Constants.SOLSAVIO_IMAGE_LENGTH,
                new URL(gift).openConnection().getContentLength());
        assertEquals(3, noticeImageWidth(gift));
    }

    /** Opens the notice activity for the address and returns the width of the image it shows. */
    private int noticeImageWidth(String address) {
        Intent intent = new Intent(app(), GrGameNotifyActivity.class).putExtra("address", address);
        GrGameNotifyActivity notice = Robolectric.buildActivity(GrGameNotifyActivity.class, intent).setup().get();
        ViewGroup box = (ViewGroup) ((ViewGroup) notice.findViewById(GrR.id.gr_img_gamenotife)).getChildAt(0);
        ImageView image = (ImageView) box.getChildAt(0);
        waitFor(() -> image.getDrawable() != null);
        return ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth();
    }

    @Test
    public void onlineServicePageShowsServiceAddressAndHandsOtherLinksOut() {
        // Before any game has started, no service address is stored, so the activity finishes at
        // once and shows the coming-soon toast.
        Activity none = Robolectric.buildActivity(GrOnlineServiceActivity.class).setup().get();
        assertTrue(none.isFinishing());
        assertEquals(none.getString(GrRUtil.getString(none, "gr_coming_soon")), lastToast());

        startInitedGame();
        // Opening the page before a service address is stored under this key would take the
        // finishing path checked above.
        waitFor(() -> !ImageUtils.getStringKeyForValue(game, "solsavio_kfaddress_url").isEmpty());
        Activity page = Robolectric.buildActivity(GrOnlineServiceActivity.class).setup().get();
        WebView web = webViewOf(page);
        assertEquals(StubServer.BASE + "/kf.html", shadowOf(web).getLastLoadedUrl());

        WebViewClient client = shadowOf(web).getWebViewClient();
        // A link on the service page itself stays in the WebView (false). The mqqwpa link is
        // handed out (true) as an ACTION_VIEW intent carrying the same URI, which the next lines
        // check.
        assertFalse(client.shouldOverrideUrlLoading(web, StubServer.BASE + "/kf.html?page=2"));
        assertTrue(client.shouldOverrideUrlLoading(web, "mqqwpa://im/chat?chat_type=wpa&uin=12345"));
        Intent out = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=12345", out.getDataString());
    }

    @Test
    public void onlinePageOfTheWebGameShowsTheGivenAddress() {
        startInitedGame();
        // The address comes from either the qqUrl or the 53Url extra, and each is tested on its
        // own activity.
        Intent qq = new Intent(app(), GrOnlineActivity.class).putExtra("qqUrl", StubServer.BASE + "/kf.html?qq=1");
        Activity qqPage = Robolectric.buildActivity(GrOnlineActivity.class, qq).setup().get();
        assertEquals(StubServer.BASE + "/kf.html?qq=1", shadowOf(webViewOf(qqPage)).getLastLoadedUrl());

        Intent kf53 = new Intent(app(), GrOnlineActivity.class).putExtra("53Url", StubServer.BASE + "/kf.html?53=1");
        Activity page53 = Robolectric.buildActivity(GrOnlineActivity.class, kf53).setup().get();
        assertEquals(StubServer.BASE + "/kf.html?53=1", shadowOf(webViewOf(page53)).getLastLoadedUrl());
    }
}
