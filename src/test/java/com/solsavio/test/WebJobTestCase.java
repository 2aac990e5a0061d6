package com.solsavio.test;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.solsavio.mobile.base.GrR;
import com.solsavio.mobile.dialog.GrLoginDialog;

import com.solsavio.stubs.StubServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

/**
 * Steps shared by the version-update and H5 job tests: waiting for the SDK's login dialog and
 * logging in from it with the demo account it offers from the login history.
 */
public abstract class WebJobTestCase extends SdkTestCase {

    /**
     * The demo account is in the login history, so the login dialog opens prefilled with it.
     * (An empty history makes the dialog quick-register and draw itself into a screenshot, which
     * Robolectric's legacy canvas fails on after the first test of a run.)
     */
    @Before
    public void rememberDemoAccount() {
        server.remember(StubServer.DEMO_USER);
    }

    /** Waits until the login dialog shows with the account from the history filled in. */
    protected GrLoginDialog waitLoginDialog() {
        // Both checks are needed because the latest dialog may be of another kind, or may be a
        // login dialog that was already dismissed.
        waitFor(() -> latestDialog() instanceof GrLoginDialog && latestDialog().isShowing());
        GrLoginDialog dialog = (GrLoginDialog) latestDialog();
        TextView account = dialog.findViewById(GrR.id.gr_account_login_account);
        TextView password = dialog.findViewById(GrR.id.gr_account_login_password);
        // The fields are filled after the dialog shows, so a second wait is needed. Without it,
        // logInFromDialog could read and submit an empty account.
        waitFor(() -> account.length() > 0 && password.length() > 0);
        return dialog;
    }

    /**
     * Dismisses the dialogs left showing: the login dialog is a singleton until dismissed and
     * must not be reused by the next test.
     */
    @After
    public void dismissDialogs() {
        // getShownDialogs lists dismissed dialogs as well, hence the isShowing check before each
        // dismiss.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                d.dismiss();
            }
        }
    }

    /** How often a login dialog was shown in this test (the dialog is reused while it shows). */
    protected int loginDialogsShown() {
        int n = 0;
        // Dismissed dialogs stay in the list, so the count only grows during a test. For example,
        // the notice test expects 2 once a second login dialog has shown.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof GrLoginDialog) {
                n++;
            }
        }
        return n;
    }

    /**
     * Waits for the login dialog and its prefilled account, then presses login.
     *
     * @return the account logged in with
     */
    protected String logInFromDialog() {
        GrLoginDialog dialog = waitLoginDialog();
        TextView account = dialog.findViewById(GrR.id.gr_account_login_account);
        String name = account.getText().toString();
        // The click only starts the login. Nothing here waits for its result, so callers must wait
        // for the outcome themselves.
        dialog.findViewById(GrR.id.gr_account_login_log).performClick();
        return name;
    }

    /** Presses an AlertDialog button; its click arrives through the main looper. */
    protected void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Idling runs the queued click handler now, so the caller can check its effect as soon as
        // press returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for a showing AlertDialog (the update dialogs and the exit question are ones). */
    protected AlertDialog waitAlertDialog() {
        waitFor(() -> latestDialog() instanceof AlertDialog && latestDialog().isShowing());
        return (AlertDialog) latestDialog();
    }
}
