/*
 * Checks the permission screen the SDK opens when the example game starts without its permissions.
 * Each test starts the game and takes the activity it started for result, with request code 10027.
 * It builds GrCheckPermissionsActivity from that intent and feeds it permission results by hand.
 * The screen's result code is then handed back to the game through receiveResult, which is how the
 * game learns of a grant (10029) or a quit (10028). Permissions are granted or denied on the
 * shadow application before results are delivered; the settings steps show the screen judging by
 * that state rather than by the result code it gets back.
 */
package com.solsavio.test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.provider.Settings;

import com.solsavio.example.ExampleGameActivity;
import com.solsavio.game.sdk.GrSDKCallBack;
import com.solsavio.mobile.GrAPI;
import com.solsavio.mobile.activity.GrCheckPermissionsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A5: with a permission missing, grInitSDK / grCheckPermissions open GrCheckPermissionsActivity;
 * granted → onPermissionsResult(-270) (and init for grInitSDK); refused → the help dialog with
 * quit and settings. Nothing missing → -280 (InitJobTest covers grInitSDK).
 */
public class PermissionJobTest extends AppJobTestCase {

    /**
     * One entry per requested permission, matching PERMISSIONS in length; 0 and -1 are Android's
     * granted and denied codes.
     */
    private static final int[] GRANTED = {0, 0, 0};
    private static final int[] DENIED = {-1, -1, -1};

    /** Starts the game without the permissions and returns the permission screen it opened. */
    private IntentForResult startGameLackingPermissions() {
        // setup() runs the whole create, start and resume cycle, and the game has started the
        // permission screen by the time it returns.
        controller = Robolectric.buildActivity(ExampleGameActivity.class).setup();
        game = controller.get();
        IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(GrCheckPermissionsActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(10027, started.requestCode);
        return started;
    }

    /** Clicks a dialog button; its listener runs through the main looper. */
    private static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Without idling the main looper the listener's work would not run, and the following
        // assertions would see the old state.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void missingPermissionOpensScreenAndGrantInits() {
        IntentForResult started = startGameLackingPermissions();
        GrCheckPermissionsActivity screen = Robolectric.buildActivity(GrCheckPermissionsActivity.class,
                started.intent).setup().get();
        // The screen asks the system for exactly the PERMISSIONS array, in the same order.
        assertArrayEquals(PERMISSIONS, shadowOf(screen).getLastRequestedPermission().requestedPermissions);
        // The permissions are granted on the app before the result arrives, so the granted state
        // and the result array agree.
        shadowOf(app()).grantPermissions(PERMISSIONS);
        screen.onRequestPermissionsResult(10027, PERMISSIONS, GRANTED);
        assertTrue(screen.isFinishing());
        assertEquals(10029, shadowOf(screen).getResultCode());

        // Init starts only after the game gets 10029, so the wait is on the last init event, the
        // user plugin result 34.
        shadowOf(game).receiveResult(started.intent, 10029, null);
        waitFor(() -> game.events.contains("onInitUserPluginResult 34"));
        // The permission result reaches the game first, ahead of every init event.
        assertEquals("onPermissionsResult -270", game.events.get(0));
        assertTrue(game.events.contains("onInitResult 0"));
    }

    @Test
    public void refusedPermissionShowsDialogWithSettingsAndQuit() {
        IntentForResult started = startGameLackingPermissions();
        ActivityController<GrCheckPermissionsActivity> first = Robolectric.buildActivity(
                GrCheckPermissionsActivity.class, started.intent).setup();
        GrCheckPermissionsActivity screen = first.get();
        // Taking this intent off the queue makes the next getNextStartedActivityForResult return
        // the settings page.
        shadowOf(screen).getNextStartedActivityForResult(); // the system's permission request
        screen.onRequestPermissionsResult(10027, PERMISSIONS, DENIED);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("缺少电话权限"));

        // Settings: the app's details page; back without a grant shows the dialog again.
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        IntentForResult settings = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals(10030, settings.requestCode);
        // Result code 0 with the permissions still denied.
        shadowOf(screen).receiveResult(settings.intent, 0, null);
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(dialog, again);
        click(again, DialogInterface.BUTTON_POSITIVE);
        settings = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(app()).grantPermissions(PERMISSIONS);
        // Same result code 0 as before, but the permissions are now granted, so the screen reports
        // 10029.
        shadowOf(screen).receiveResult(settings.intent, 0, null);
        assertEquals(10029, shadowOf(screen).getResultCode());
        // Ends the first screen before the quit case builds a fresh one from the same intent.
        first.destroy();

        // Quit: result 10028 finishes the game without a callback.
        shadowOf(app()).denyPermissions(PERMISSIONS);
        screen = Robolectric.buildActivity(GrCheckPermissionsActivity.class, started.intent).setup().get();
        screen.onRequestPermissionsResult(10027, PERMISSIONS, DENIED);
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(10028, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
        shadowOf(game).receiveResult(started.intent, 10028, null);
        assertTrue(game.isFinishing());
        // The game finishes with no callback at all: neither a permission event nor an init event.
        assertTrue(game.events.isEmpty());
    }

    @Test
    public void checkPermissionsReportsWithoutInit() {
        List<String> results = new ArrayList<>();
        GrSDKCallBack callBack = new GrSDKCallBack() {
            @Override
            public void onPermissionsResult(int result) {
                results.add("permissions " + result);
            }

            @Override
            public void onInitResult(int result) {
                results.add("init " + result);
            }
        };
        startGameLackingPermissions();
        // Called while permissions are still missing, so it starts the permission screen again
        // with the same request code.
        GrAPI.getInstance().grCheckPermissions(game, callBack);
        IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(10027, started.requestCode);
        // The 10029 reply gives the callback -270 without starting init.
        shadowOf(game).receiveResult(started.intent, 10029, null);

        shadowOf(app()).grantPermissions(PERMISSIONS);
        // With nothing missing, the callback gets -280 and no screen is started.
        GrAPI.getInstance().grCheckPermissions(game, callBack);
        settle();
        assertEquals(List.of("permissions -270", "permissions -280"), results);
        // No login request reached the server, showing that grCheckPermissions never ran init.
        assertEquals(Collections.emptyList(), server.requests("/user/state.php", "login"));
        assertFalse(game.events.contains("onInitResult 0"));
    }
}
