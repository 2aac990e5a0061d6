/*
 * Gives the job tests two helpers on top of SdkTestCase. loginDemo runs the whole platform login
 * through the dialog's own fields and button, and ends when the game gets onLoginResult.
 * awaitRequests blocks until the server has logged a matching request. dropWindows runs after each
 * test and again at the start of loginDemo.
 */
package com.solsavio.test;

import android.app.Dialog;
import android.widget.EditText;

import com.solsavio.mobile.GrLoginControl;
import com.solsavio.mobile.base.GrR;
import com.solsavio.mobile.floatView.GrFloatView;
import com.solsavio.stubs.StubServer;

import org.junit.After;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

/**
 * Base of the application, permission, init and reporting job tests: adds a platform login
 * through the real login dialog and a look at the requests the stand-in server received.
 */
public abstract class AppJobTestCase extends SdkTestCase {

    /**
     * Closes the windows the SDK keeps in singletons (login dialog, floating button), so none of
     * them outlives its test's Activity: Robolectric does not detach them when it is destroyed.
     */
    @After
    public void dropWindows() {
        GrLoginControl.clearAllDialog();
        if (GrFloatView.getInstance().isShowing()) {
            GrFloatView.getInstance().dismiss();
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /** Starts the inited game and logs the demo account in through the login dialog. */
    protected void loginDemo() {
        // Clearing windows first stops a dialog left from an earlier step from being taken as
        // latestDialog below.
        dropWindows();
        startInitedGame();
        callLogin();
        // The login button id tells the account login dialog apart from any other dialog shown
        // first.
        waitFor(() -> latestDialog() != null && latestDialog().isShowing()
                && latestDialog().findViewById(GrR.id.gr_account_login_log) != null);
        Dialog dialog = latestDialog();
        EditText account = dialog.findViewById(GrR.id.gr_account_login_account);
        // With no account history the dialog fetches a quick-register account first.
        waitFor(() -> account.getText().length() > 0);
        // Settling after the autofill lets remaining work on the field finish before the demo
        // account overwrites it.
        settle();
        account.setText(StubServer.DEMO_USER);
        ((EditText) dialog.findViewById(GrR.id.gr_account_login_password)).setText(StubServer.DEMO_PWD);
        dialog.findViewById(GrR.id.gr_account_login_log).performClick();
        waitFor(() -> game.events.stream().anyMatch(e -> e.startsWith("onLoginResult")));
    }

    /** Waits until the server has received a request on path (with do=doValue) and returns them all. */
    protected List<Map<String, String>> awaitRequests(String path, String doValue) {
        waitFor(() -> !server.requests(path, doValue).isEmpty());
        // Queried again rather than reusing the waited value, so requests that arrived in between
        // are included.
        return server.requests(path, doValue);
    }
}
