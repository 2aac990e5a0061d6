/*
 * Tests the version check run before grLogin and after a successful login. StubServer's update
 * state chooses the reply, and each test follows the resulting alert dialog, started intent,
 * download service or login dialog. The WebJobTestCase helpers wait for the alert or login dialog
 * and press buttons, while callLogin resets the click clock and waits out any check still running.
 * alertsShown counts every AlertDialog shown during the test, so a second check that showed its
 * own dialog would raise the count.
 */
package com.solsavio.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Process;
import android.view.View;

import com.solsavio.mobile.SolsaVioCallBackListener;
import com.solsavio.mobile.SolsaVioVisionUpdate;
import com.solsavio.mobile.base.GrR;
import com.solsavio.mobile.service.GrVersionUpdateService;
import com.solsavio.stubs.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * I1: the version check (version_update.php) before every grLogin and after a successful login,
 * for each update state of the stand-in server, and its guard against a second running check.
 */
public class VersionUpdateJobTest extends WebJobTestCase {

    /**
     * The state is set after init but before login, so the check started by callLogin is the one
     * that sees it.
     */
    private AlertDialog loginWithUpdateState(int state) {
        startInitedGame();
        server.setUpdateState(state);
        callLogin();
        return waitAlertDialog();
    }

    @Test
    public void noUpdateGoesOnToLogin() {
        startInitedGame();
        callLogin();
        waitLoginDialog();
        // The default state must show no alert at all.
        assertEquals(0, alertsShown());
    }

    @Test
    public void noReplyGoesOnToLogin() {
        startInitedGame();
        // With state -1 the test expects login to go on just as with no update.
        server.setUpdateState(-1);
        callLogin();
        waitLoginDialog();
    }

    @Test
    public void optionalUpdateOpensUrlOrCancelGoesOnToLogin() {
        AlertDialog dialog = loginWithUpdateState(1);
        assertEquals(game.getString(GrR.string.gr_update_tip), shadowOf(dialog).getTitle().toString());
        // The positive button opens the download URL in a viewer, and this state must not go on to
        // the login dialog.
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        Intent view = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(StubServer.BASE + "/download/demo.apk", view.getDataString());
        settle();
        assertEquals(0, loginDialogsShown());

        settle();
        callLogin();
        // The first dialog stays in the shown list, so the new alert is told apart by identity.
        waitFor(() -> latestDialog() != dialog && latestDialog() instanceof AlertDialog);
        press(((AlertDialog) latestDialog()), DialogInterface.BUTTON_NEGATIVE);
        waitLoginDialog();
    }

    @Test
    public void downloadUpdateFetchesFileInstallsItAndLoginGoesOn() throws Exception {
        AlertDialog dialog = loginWithUpdateState(2);
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        // The SDK's download-start toast must appear, and this state lets login go on afterwards.
        assertTrue(ShadowToast.showedToast("开始下载..."));
        waitLoginDialog();

        // The SDK only starts the service; Robolectric does not run started services, so the test
        // builds and runs it itself.
        Intent start = shadowOf(app()).getNextStartedService();
        assertEquals(GrVersionUpdateService.class.getName(), start.getComponent().getClassName());
        String path = start.getStringExtra("sdCardPath");
        // The target file lies under grcommplatform/downapp and is named after the app and
        // version.
        assertTrue(path, path.endsWith("/grcommplatform/downapp/demo_1.0.1.apk"));
        // create, then startCommand with flags 0 and startId 1, runs the download from StubServer
        // into sdCardPath.
        Robolectric.buildService(GrVersionUpdateService.class, start).create().startCommand(0, 1);

        // The install activity is started once the file has been written, so the test polls for
        // it.
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent install = shadowOf(app()).getNextStartedActivity();
        File apk = new File(path);
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk.getAbsolutePath(), install.getData().getPath());
        assertEquals("stand-in apk", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));

        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The finished notification is expected under the process id as its id.
        Notification done = shadowOf(nm).getNotification(Process.myPid());
        assertNotNull(done);
        Intent tap = shadowOf(done.contentIntent).getSavedIntent();
        // Its tap intent must carry the finish flag and the downloaded file's path.
        assertTrue(tap.getBooleanExtra("nd2downfinishFlag", false));
        assertEquals(apk.getAbsolutePath(), tap.getStringExtra("nd2appFilePath"));
    }

    @Test
    public void forcedUpdateOpensUrlAndExitsWithoutLogin() {
        AlertDialog dialog = loginWithUpdateState(3);
        assertEquals(game.getString(GrR.string.gr_important_update), shadowOf(dialog).getTitle().toString());
        // No negative button: a forced update cannot be declined.
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(StubServer.BASE + "/download/demo.apk", shadowOf(game).getNextStartedActivity().getDataString());
        waitFor(() -> game.isFinishing());
        // ShadowProcess records the kill instead of ending the test JVM.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        settle();
        assertEquals(0, loginDialogsShown());
    }

    @Test
    public void checkRunsAgainAfterSuccessfulLogin() {
        startInitedGame();
        callLogin();
        waitLoginDialog();
        server.setUpdateState(1);
        // The state changes after the first check has passed, so only the check after login sees
        // it.
        String account = logInFromDialog();
        waitFor(() -> game.events.stream().anyMatch(e -> e.startsWith("onLoginResult") && e.endsWith(account)));
        waitAlertDialog();
    }

    @Test
    public void secondCheckWhileOneRunsReturnsSilently() {
        startInitedGame();
        server.setUpdateState(1);
        List<Integer> codes = new ArrayList<>();
        callLogin();
        // A second check started directly while the one from callLogin runs must neither show a
        // dialog nor call back.
        new SolsaVioVisionUpdate(game, new SolsaVioCallBackListener.OnCallbackListener() {
            @Override
            public void callback(int code) {
                codes.add(code);
            }
        }).checkUpdte(game, null);
        waitAlertDialog();
        settle();
        assertEquals(1, alertsShown());
        assertTrue(codes.isEmpty());
    }

    /**
     * Counts the AlertDialogs among all dialogs shown in this test, dismissed ones included.
     */
    private static int alertsShown() {
        int alerts = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog) {
                alerts++;
            }
        }
        return alerts;
    }
}
