/*
 * Gives the login and account tests Robolectric helpers that build on one another. waitShown polls
 * through waitFor until a dialog of a class is showing. The view, text, type and click helpers act
 * on a dialog's views by resource id, and findText walks a view tree for an exact text.
 * openLoginDialog combines callLogin and waitShown, and loginAs builds on it, reading game.events
 * to know that the login finished. An @After method dismisses every shown dialog and the float
 * view, then drains the main looper so nothing carries into the next test.
 */
package com.solsavio.test;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solsavio.mobile.base.GrR;
import com.solsavio.mobile.dialog.GrLoginDialog;
import com.solsavio.mobile.floatView.GrFloatView;
import com.solsavio.mobile.utils.ImageUtils;
import com.solsavio.statistics.util.GrRUtil;

import org.junit.After;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/**
 * Helpers of the login and account tests: find the SDK's dialogs, type into them and log in
 * through the login dialog, as a player does.
 */
public abstract class LoginTestBase extends SdkTestCase {


    /** The SDK's dialogs and float button are singletons: close them so the next test starts clean. */
    @After
    public void closeSdkWindows() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                d.dismiss();
            }
        }
        if (game != null && !game.isFinishing()) {
            GrFloatView.getInstance().onDestroyFloatView();
        }
        // Runs the dismissals and any work they posted now, before the next test builds its own
        // Activity.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    protected <T extends Dialog> T waitShown(Class<T> type) {
        // shown is called twice, once in the poll and once to return, so the result is what is
        // showing at that second call.
        waitFor(() -> shown(type) != null);
        return shown(type);
    }

    @SuppressWarnings("unchecked")
    protected <V extends View> V view(Dialog dialog, int id) {
        // Unchecked cast: the caller's target type decides V, and a wrong type fails with
        // ClassCastException at the caller's assignment, not here.
        return (V) dialog.findViewById(id);
    }

    protected String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    protected void type(Dialog dialog, int id, String value) {
        ((TextView) dialog.findViewById(id)).setText(value);
    }

    protected void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    /** The first view under root showing exactly this text. */
    protected View findText(View root, String value) {
        // Depth-first in child index order, with an exact, case-sensitive match on the whole text;
        // null when nothing in the tree matches.
        if (root instanceof TextView && value.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = findText(((ViewGroup) root).getChildAt(i), value);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    protected String str(int resId) {
        return app().getString(resId);
    }

    /** A string the SDK looks up by name (GrRUtil). */
    protected String str(String name) {
        // GrRUtil.getString turns the name into a string resource id, which is then read from the
        // app's resources.
        return app().getString(GrRUtil.getString(app(), name));
    }

    protected void waitToast(String value) {
        waitFor(() -> ShadowToast.showedToast(value));
    }

    protected String pref(String key) {
        return ImageUtils.getStringKeyForValue(app(), key);
    }

    /**
     * The game calls grLogin (spaced beyond the SDK's double-tap guard, after any update check
     * still running) and the login dialog shows with its account field filled (history or
     * one-key register).
     */
    protected GrLoginDialog openLoginDialog() {
        callLogin();
        GrLoginDialog dialog = waitShown(GrLoginDialog.class);
        // Waits until the account field is non-empty, so text typed next is not replaced when the
        // dialog fills that field.
        waitFor(() -> !text(dialog, GrR.id.gr_account_login_account).isEmpty());
        return dialog;
    }


    /** Logs in through the login dialog and waits for the game's onLoginResult. */
    protected void loginAs(String user, String pwd) {
        GrLoginDialog dialog = openLoginDialog();
        type(dialog, GrR.id.gr_account_login_account, user);
        type(dialog, GrR.id.gr_account_login_password, pwd);
        // Only events after this index count, so an onLoginResult from an earlier login in the
        // same test does not end the wait; with 3 events before, subList(3, n) holds only the new
        // ones.
        int before = game.events.size();
        click(dialog, GrR.id.gr_account_login_log);
        // Matches an event that starts with onLoginResult and ends with a space and the user, e.g.
        // "onLoginResult 1001 demo01" for demo01.
        waitFor(() -> game.events.subList(before, game.events.size()).stream()
                .anyMatch(e -> e.startsWith("onLoginResult") && e.endsWith(" " + user)));
    }

}
