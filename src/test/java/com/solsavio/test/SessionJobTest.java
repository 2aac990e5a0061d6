/*
 * Tests the ways a session ends: logout through the game, the raw listener form of grLogout,
 * switching account from the personal centre reached through the float view, and grExit with its
 * dialog. Each test starts the initialised game and, where needed, logs in with loginAs from
 * LoginTestBase. Results are read from the game's event log or from a listener's list. A last test
 * checks that a dialog shown a second time still gets exactly one GrGUIConcrete data notification.
 */
package com.solsavio.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.solsavio.mobile.GrAPI;
import com.solsavio.mobile.SolsaVioCallBackListener;
import com.solsavio.mobile.base.GrGUIConcrete;
import com.solsavio.mobile.base.GrR;
import com.solsavio.mobile.dialog.GrFloatMenuDialog;
import com.solsavio.mobile.dialog.GrLoginDialog;
import com.solsavio.mobile.dialog.common.GrExitDialog;
import com.solsavio.mobile.floatView.GrFloatView;
import com.solsavio.mobile.status.GrBaseInfo;
import com.solsavio.mobile.utils.ImageUtils;
import com.solsavio.mobile.widget.view.GrHomeDialog;
import com.solsavio.stubs.StubServer;

import org.junit.Test;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Ending a session: E1 grLogout (both forms), E2 switch account from the personal centre, E4 grExit. */
public class SessionJobTest extends LoginTestBase {

    /** E1: grLogout(activity) logs out locally and tells the game -81. */
    @Test
    public void logoutTellsTheGame() {
        startInitedGame();
        loginAs(StubServer.DEMO_USER, StubServer.DEMO_PWD);
        game.logout();
        waitFor(() -> game.events.contains("onLogoutResult -81"));
        assertFalse(GrAPI.getInstance().grIsLogined(game));
        assertFalse(GrFloatView.getInstance().isShowing());
    }

    /** E1 raw form: the listener gets the server's answer, -81, or -82 when no logout can be sent. */
    @Test
    public void rawLogoutReportsServerResult() {
        startInitedGame();
        loginAs(StubServer.DEMO_USER, StubServer.DEMO_PWD);
        // A CopyOnWriteArrayList, because the callback can add from another thread while waitFor
        // reads the list.
        List<Integer> codes = new CopyOnWriteArrayList<>();
        SolsaVioCallBackListener.OnCallbackListener listener = new SolsaVioCallBackListener.OnCallbackListener() {
            @Override
            public void callback(int result) {
                codes.add(result);
            }
        };
        GrAPI.getInstance().grLogout(game, listener);
        waitFor(() -> codes.contains(-81));
        // Without a session (as after a switch of account) the request cannot be built.
        GrBaseInfo.getInstance().setSessionObj(game, null);
        GrAPI.getInstance().grLogout(game, listener);
        waitFor(() -> codes.contains(-82));
        // The raw form reports only to its listener; the game's own logout callback must not fire
        // for either call.
        assertFalse(game.events.stream().anyMatch(e -> e.startsWith("onLogoutResult")));
    }

    /** E2: "switch account" in the personal centre logs out (-81), clears the session and lets the game log in anew. */
    @Test
    public void switchAccountFromPersonalCentre() {
        startInitedGame();
        loginAs(StubServer.DEMO_USER, StubServer.DEMO_PWD);
        // Clicking the float window's image opens the float menu; from there the homepage item
        // opens the home dialog.
        GrFloatView.getInstance().getContentView().findViewById(GrR.id.img_floatwindows).performClick();
        GrFloatMenuDialog menu = waitShown(GrFloatMenuDialog.class);
        click(menu, GrR.id.gr_float_menu_homepage);
        GrHomeDialog home = waitShown(GrHomeDialog.class);
        click(home, GrR.id.gr_logout_account);
        waitFor(() -> game.events.contains("onLogoutResult -81"));
        assertNull(GrBaseInfo.getInstance().getSessionObj(game));
        assertFalse(GrAPI.getInstance().grIsLogined(game));
        // Both login flags in shared preferences must be false after the switch.
        assertFalse(ImageUtils.getStringKeyForBoolValue(game, "solsavio_login"));
        assertFalse(ImageUtils.getStringKeyForBoolValue(game, "GR_COM_PLATFORM_SUCCESS"));
        waitFor(() -> shown(GrHomeDialog.class) == null && shown(GrFloatMenuDialog.class) == null);
        assertFalse(GrFloatView.getInstance().isShowing());

        // Reopening login shows the previous account filled in, so the switch keeps the user name.
        GrLoginDialog login = openLoginDialog();
        assertEquals(StubServer.DEMO_USER, text(login, GrR.id.gr_account_login_account));
    }

    /** E4: grExit shows the exit dialog; cancel does nothing, confirm tells the game onExit. */
    @Test
    public void exitDialogConfirmTellsGame() {
        startInitedGame();
        game.exit();
        GrExitDialog dialog = waitShown(GrExitDialog.class);
        // Cancel closes the dialog; settle gives a late onExit time to appear before the test
        // checks that it is absent.
        click(dialog, GrR.id.gr_exit_cencal);
        settle();
        assertNull(shown(GrExitDialog.class));
        assertFalse(game.events.contains("onExit"));

        game.exit();
        dialog = waitShown(GrExitDialog.class);
        click(dialog, GrR.id.gr_exit_sure);
        waitFor(() -> game.events.contains("onExit"));
        assertNull(shown(GrExitDialog.class));
        // Confirm must also finish the activity.
        assertTrue(game.isFinishing());
    }

    /** A dialog closed and shown again is again told of data updates. */
    @Test
    public void reshownDialogGetsDataUpdates() {
        startInitedGame();
        List<Object> updates = new CopyOnWriteArrayList<>();
        // An anonymous subclass records each OnDataUpdate; the exit listener passed in ignores its
        // argument.
        GrExitDialog dialog = new GrExitDialog(game, type -> { }) {
            @Override
            public void OnDataUpdate(Object object) {
                updates.add(object);
            }
        };
        // show, dismiss, show: the second show must register the dialog for notifications again,
        // and only once, since one update must arrive exactly once.
        dialog.show();
        dialog.dismiss();
        dialog.show();
        // The assertion follows at once, so the update is expected to be delivered on this thread
        // without waiting.
        GrGUIConcrete.notifyData("update");
        assertEquals(Collections.singletonList("update"), updates);
    }
}
