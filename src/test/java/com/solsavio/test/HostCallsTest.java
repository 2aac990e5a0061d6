/*
 * Exercises host-facing calls that sit outside GrAPI, using helpers inherited from SdkTestCase
 * such as startInitedGame, waitFor, app, bareServer and the game activity, all under Robolectric.
 * The crash tests replace the process-wide default uncaught-exception handler and always restore
 * the previous one in a finally block, so it cannot leak into later tests. Network checks run
 * against StubServer.BASE, an in-process fake FTP server, or a local socket server opened inside
 * the test. File checks read back what the code under test wrote to external storage or to the
 * app's files and cache folders, and compare it byte for byte where the source is known.
 */
package com.solsavio.test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solsavio.game.sdk.GRSDK;
import com.solsavio.game.sdk.GRSDKParams;
import com.solsavio.mobile.GrInjectInit;
import com.solsavio.mobile.GrPlatformApplication;
import com.solsavio.mobile.MobilePlatformApplication;
import com.solsavio.mobile.base.GrR;
import com.solsavio.mobile.createpackage.GrCreatePackage;
import com.solsavio.mobile.log.GrUploadLog;
import com.solsavio.mobile.netControl.GrDownUtil;
import com.solsavio.mobile.personcenter.fragment.adapter.GrDownLoadFragmentAdapter;
import com.solsavio.mobile.utils.ImageUtils;
import com.solsavio.sdk.net.model.DownLoadFragmentJBean;
import com.solsavio.sdk.net.utilss.json.JsonUtility;
import com.solsavio.sdk.net.utilss.reflection.TypeDiscoverInfo;
import com.solsavio.stubs.StubServer;

import org.junit.Test;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.DirectoryEntry;
import org.mockftpserver.fake.filesystem.FileEntry;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.File;
import java.io.InputStream;
import java.lang.Thread.UncaughtExceptionHandler;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Calls a host can make beside GrAPI (jobs.md L): L1 the crash handler of GrPlatformApplication
 * with L5 the crash-report upload by FTP, L2 MobilePlatformApplication, L4 the download list and
 * GrDownUtil, L6 GrCreatePackage, L8 GrInjectInit.
 */
public class HostCallsTest extends SdkTestCase {

    /** The FTP port named in the example game's solsavio_developer_config.properties. */
    private static final int FTP_PORT = 18021;
    /**
     * The fake FTP server creates this directory, and the crash test looks for the upload under
     * it, so it must match the upload target the SDK uses or the lookup finds nothing.
     */
    private static final String FTP_DIR = "/var/www/html/falut/html/faultlog";

    /**
     * This is the folder on Robolectric's external storage where the crash tests create report and
     * log files and expect the SDK's output.
     */
    private static File sdkFolder() {
        return new File(Environment.getExternalStorageDirectory(), "com.solsavio.mobile");
    }

    private static File crashReport() {
        // Only crash_*.html names count, and exactly one must exist, so a stray earlier report or
        // a missing report fails here instead of an arbitrary file being picked; listFiles returns
        // null when the folder is absent, which the not-null check catches.
        File[] reports = sdkFolder().listFiles((dir, name) -> name.startsWith("crash_") && name.endsWith(".html"));
        assertNotNull(reports);
        assertEquals(1, reports.length);
        return reports[0];
    }

    /** L1 + L5: a crash writes a report and, with no earlier handler, uploads it to the FTP server. */
    @Test
    public void crashIsReportedAndUploaded() throws Exception {
        // The server listens on FTP_PORT with one account rooted at "/" and only the upload
        // directory present; stopping it in finally frees the port even when an assertion fails.
        FakeFtpServer ftp = new FakeFtpServer();
        ftp.setServerControlPort(FTP_PORT);
        ftp.addUserAccount(new UserAccount("loguser", "YOUR_PASSWORD", "/"));
        UnixFakeFileSystem files = new UnixFakeFileSystem();
        files.add(new DirectoryEntry(FTP_DIR));
        ftp.setFileSystem(files);
        ftp.start();
        try {
            startInitedGame();
            // The handler may be installed after startInitedGame returns, so the test polls until
            // GrPlatformApplication is the default before calling it; calling earlier would test a
            // handler that is not wired in.
            waitFor(() -> Thread.getDefaultUncaughtExceptionHandler() instanceof GrPlatformApplication);
            // The exception is passed in directly rather than thrown, so the test thread keeps
            // running and can inspect the report and the upload afterwards.
            GrPlatformApplication.getApp().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));

            File report = crashReport();
            byte[] content = Files.readAllBytes(report.toPath());
            // The report must contain the exception's class name and message as printed together.
            assertTrue(new String(content, StandardCharsets.UTF_8).contains("IllegalStateException: boom"));
            // The uploaded file keeps the report's local name; if the lookup fails, the listing in
            // the failure message shows what did arrive.
            FileEntry uploaded = (FileEntry) files.getEntry(FTP_DIR + "/" + report.getName());
            assertNotNull(files.listNames(FTP_DIR).toString(), uploaded);
            try (InputStream in = uploaded.createInputStream()) {
                // Byte-for-byte equality shows the whole report was sent unaltered, not a partial
                // or re-encoded copy.
                assertArrayEquals(content, in.readAllBytes());
            }
        } finally {
            ftp.stop();
        }
    }

    /** L5: an upload that fails with anything but an IOException (a bad port setting) is logged and ends. */
    @Test
    public void uploadWithBadSettingEnds() throws Exception {
        // These lines give the upload a crash report file to act on; an empty file is enough,
        // because only the failure path matters here.
        assertTrue(sdkFolder().mkdirs());
        assertTrue(new File(sdkFolder(), "crash_1.html").createNewFile());
        // The trailing space after the port is what makes this setting bad.
        GRSDK.getInstance().developInfo = new GRSDKParams(
                Collections.singletonMap("GR_LOG_FTP_SERVER", "127.0.0.1:" + FTP_PORT + " "));
        List<Throwable> escaped = new ArrayList<>();
        UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // Any exception that reaches the default handler, from any thread, is collected here
        // instead of crashing the run; the previous handler is put back in finally.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> escaped.add(e));
        try {
            GrUploadLog.uploadLogFile();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
        // Comparing against an empty list prints any escaped throwables when the test fails.
        assertEquals(Collections.emptyList(), escaped);
    }

    /** L2: getApp installs the handler and resets the log folder; a crash is reported and passed on. */
    @Test
    public void mobileCrashHandlerResetsLogAndChains() throws Exception {
        // A pre-existing file in the log folder lets the test see that getApp clears it out.
        File logs = new File(sdkFolder(), "log");
        assertTrue(logs.mkdirs());
        assertTrue(new File(logs, "old.log").createNewFile());
        List<Throwable> passedOn = new ArrayList<>();
        UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // This handler is installed before getApp, so it becomes the earlier handler that
        // MobilePlatformApplication must pass crashes on to.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn.add(e));
        try {
            MobilePlatformApplication handler = MobilePlatformApplication.getApp();
            assertSame(handler, Thread.getDefaultUncaughtExceptionHandler());
            String[] names = logs.list();
            assertEquals(1, names.length);
            // After the reset, only the newly created gr*.log remains and old.log is gone.
            assertTrue(names[0], names[0].matches("gr.*\\.log"));

            Throwable boom = new IllegalStateException("boom");
            handler.uncaughtException(Thread.currentThread(), boom);
            // The very same Throwable instance must reach the earlier handler, exactly once.
            assertEquals(Collections.singletonList(boom), passedOn);
            assertTrue(crashReport().length() > 0);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }

    /**
     * Searches the tree depth first, checking a view before its children and children in index
     * order, and returns the first TextView whose text equals text exactly, or null when none
     * matches.
     */
    private static View findByText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findByText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** L4: a download row shows the game and its fetched (then cached) icon; download asks for confirmation. */
    @Test
    public void downloadListRowAndConfirmPopup() throws Exception {
        // As on a device, a missing cache file decodes to null (Robolectric's default makes up a
        // bitmap), so the row fetches its icon.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        // The row item is built through JsonUtility, with TypeDiscoverInfo naming DownLoadList as
        // the target type, and its game_img points at the stub server's 1-px image.
        startInitedGame();
        TypeDiscoverInfo type = new TypeDiscoverInfo();
        type.parameterType = DownLoadFragmentJBean.DownLoadList.class;
        DownLoadFragmentJBean.DownLoadList item = (DownLoadFragmentJBean.DownLoadList) JsonUtility.createStrongObjectFromJSON(type,
                "{\"game_id\":\"12\",\"game_img\":\"" + StubServer.BASE + "/img/gift.png\",\"game_name\":\"仙侠\",\"game_intr\":\"修仙\"}");
        GrDownLoadFragmentAdapter adapter = new GrDownLoadFragmentAdapter();
        adapter.addData(Collections.singletonList(item), game);
        ListView list = new ListView(game);
        game.setContentView(list);

        // With a null convertView, getView inflates a fresh row each time, so the second call
        // below shows what a new row does once the icon is cached.
        View row = adapter.getView(0, null, list);
        assertEquals("仙侠", ((TextView) row.findViewById(GrR.id.gr_tv_gamename)).getText().toString());
        // The introduction is shown as a fixed prefix followed by game_intr.
        assertEquals("游戏简介：修仙", ((TextView) row.findViewById(GrR.id.gr_tv_game_introduce)).getText().toString());
        // The fetched icon is 1 px wide, the layout's placeholder 48 dp.
        ImageView icon = row.findViewById(GrR.id.gr_img_gameicon);
        // This is polled because the fetch completes only after getView has returned.
        waitFor(() -> ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() == 1);
        // The fetched icon is cached under the download folder as game_id followed by "download",
        // which gives 12download for game_id 12.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "SolsavioDownload/12download").isFile());
        View cachedRow = adapter.getView(0, null, list);
        ImageView cachedIcon = cachedRow.findViewById(GrR.id.gr_img_gameicon);
        // There is no waiting here: a fresh row must show the 1-px bitmap at once, which proves
        // that the cached file is read instead of being fetched again.
        assertEquals(1, ((BitmapDrawable) cachedIcon.getDrawable()).getBitmap().getWidth());

        row.findViewById(GrR.id.gr_btn_download).performClick();
        // Robolectric records the latest popup window the application showed, so the confirmation
        // is reached without knowing its view ids.
        PopupWindow pop = shadowOf(app()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        assertNotNull(findByText(pop.getContentView(), "确定下载《仙侠》吗？"));
        // Pressing the confirm button must dismiss the popup.
        findByText(pop.getContentView(), "确定").performClick();
        assertFalse(pop.isShowing());
    }

    /** L4: GrDownUtil hands back an image or text on the main thread, null when the download fails. */
    @Test
    public void downUtilFetchesImageAndText() {
        List<Object> results = new ArrayList<>();
        // Only the result argument is kept, in arrival order.
        GrDownUtil.OnDownCompelet done = (url, result, total, context) -> results.add(result);
        GrDownUtil.down(app(), null, GrDownUtil.TYPE_IAMGE, StubServer.BASE + "/img/gift.png", done);
        // Each call waits for its own result before the next one starts, so indexes 0, 1 and 2 map
        // to the image, the text and the unserved URL.
        waitFor(() -> results.size() == 1);
        GrDownUtil.down(app(), null, GrDownUtil.TYPE_JSON, StubServer.BASE + "/kf.html", done);
        waitFor(() -> results.size() == 2);
        // The stub server does not serve this URL; the callback must still fire, with null as the
        // result.
        GrDownUtil.down(app(), null, GrDownUtil.TYPE_JSON, StubServer.BASE + "/missing", done);
        waitFor(() -> results.size() == 3);

        assertEquals(1, ((Bitmap) results.get(0)).getWidth());
        assertTrue(String.valueOf(results.get(1)).contains("客服"));
        assertNull(results.get(2));
    }

    /** L6: createPackage copies the WXPayEntryActivity asset into the files folder. */
    @Test
    public void createPackageCopiesAsset() throws Exception {
        // A plain activity uses the test assets, which hold the WXPayEntryActivity.txt template.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GrCreatePackage.getInstance().createPackage(activity);
        byte[] asset;
        try (InputStream in = activity.getAssets().open("WXPayEntryActivity.txt")) {
            asset = in.readAllBytes();
        }
        // The copy changes the extension from .txt to .java and must keep identical contents.
        assertArrayEquals(asset, Files.readAllBytes(new File(activity.getFilesDir(), "WXPayEntryActivity.java").toPath()));
    }

    /** An activity whose assets lack the WXPayEntryActivity template. */
    public static class NoAssetsActivity extends Activity {
        @Override
        public AssetManager getAssets() {
            // Each call returns a new, empty AssetManager instead of the app's, so the template
            // cannot be found.
            return new AssetManager();
        }
    }

    /** L6: without the asset, createPackage writes nothing (and does not crash). */
    @Test
    public void createPackageWithoutAssetWritesNothing() {
        // createPackage has to handle the failed open itself; an exception escaping it would fail
        // the test on this line.
        Activity activity = Robolectric.buildActivity(NoAssetsActivity.class).setup().get();
        GrCreatePackage.getInstance().createPackage(activity);
        assertFalse(new File(activity.getFilesDir(), "WXPayEntryActivity.java").exists());
    }

    /**
     * L8: init copies the patch dex of the assets and turns the hot fix on; downlaodFile fetches a
     * file, and a later download that breaks off partway is no success.
     */
    @Test
    public void hotFixCopiesDexAndDownloads() throws Exception {
        // TestAssets.context gives init a context whose assets come from the hotfix test
        // resources, the same dex read back below.
        GrInjectInit.init(TestAssets.context(app(), "hotfix"));
        // This polls the stored hot-fix flag, and the copied file is compared only once the flag
        // is set.
        waitFor(() -> ImageUtils.getStringKeyForBoolValue(app(), "solsavio_hotfix_open"));
        byte[] dex;
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("hotfix/dex/patch.dex")) {
            dex = in.readAllBytes();
        }
        // The copy is written to files/assets_classes with the same name and the same bytes.
        assertArrayEquals(dex, Files.readAllBytes(new File(app().getFilesDir(), "assets_classes/patch.dex").toPath()));

        File dir = new File(app().getCacheDir(), "patch");
        // Any served resource will do as the file, so the gift image is reused and only a
        // non-empty result is checked.
        assertTrue(GrInjectInit.downlaodFile(StubServer.BASE + "/img/gift.png", dir.getPath(), "patch.dex"));
        assertTrue(new File(dir, "patch.dex").length() > 0);

        // A server that sends one chunk of the file and then drops the connection.
        try (ServerSocket dropping = bareServer(new ArrayList<>(), head ->
                "HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n5\r\nabcde\r\n".getBytes(StandardCharsets.US_ASCII))) {
            // The reply promises a chunked body but sends one five-byte chunk and no terminating
            // chunk, so the read breaks off; downlaodFile must return false instead of treating
            // the partial file as a success.
            assertFalse(GrInjectInit.downlaodFile("http://127.0.0.1:" + dropping.getLocalPort() + "/patch.dex", dir.getPath(), "patch.dex"));
        }
    }
}
