/*
 * Base for the float-menu and personal-centre tests. login and loginAgain bring the game to a
 * logged-in state with the float button showing, openMenu and openFromMenu reach the menu and its
 * entries, and rows and assertPageFillsWidth wait on list and detail pages. Views are found by
 * resource name through id, which resolves names in the app's package at run time. Before each
 * test the self-typed fields of the menu and list classes are cleared. After it, open dialogs and
 * the float view are closed while the game Activity is still alive.
 */
package com.solsavio.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solsavio.mobile.dialog.GrFloatMenuDialog;
import com.solsavio.mobile.dialog.GrLoginDialog;
import com.solsavio.mobile.floatView.GrFloatView;
import com.solsavio.mobile.personcenter.fragment.GrGiftFragmentDetail;
import com.solsavio.mobile.personcenter.fragment.GrMsgFragmentDetail;
import com.solsavio.mobile.personcenter.fragment.GrPersonCenterFrgmentGift;
import com.solsavio.mobile.personcenter.fragment.GrPersonCenterFrgmentMSG;
import com.solsavio.stubs.StubServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

/**
 * Base of the float-button and personal-centre job tests: logs in through the SDK's login dialog
 * with the stand-in's demo account, then reaches the menu through the float button.
 */
public abstract class MenuTestCase extends SdkTestCase {

    /**
     * The menu and the list pages are singletons that keep the first Activity for good; each test
     * has a new game Activity, so they are forgotten before it starts.
     */
    @Before
    public void forgetFirstActivity() throws Exception {
        Class<?>[] kept = {GrFloatMenuDialog.class, GrPersonCenterFrgmentMSG.class, GrMsgFragmentDetail.class,
                GrPersonCenterFrgmentGift.class, GrGiftFragmentDetail.class};
        for (Class<?> c : kept) {
            for (Field f : c.getDeclaredFields()) {
                // Any field of the class's own type is set to null; passing null as the target
                // works only for static fields, so an instance field of that type would throw
                // NullPointerException.
                if (f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    /** Closes what is still open while the game Activity is alive (SdkTestCase then destroys it). */
    @After
    public void closeWindows() {
        // Skipped when the Activity is gone or finishing, so in that case the dialogs are not
        // dismissed here.
        if (game != null && !game.isFinishing()) {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing()) {
                    d.dismiss();
                }
            }
            GrFloatView.getInstance().onDestroyFloatView();
            settle();
        }
    }

    /** Starts the game and logs in demo01 through GrLoginDialog; waits for the float button. */
    protected void login() {
        startInitedGame();
        loginAgain();
    }

    /**
     * Logs in demo01 in the running game: through GrLoginDialog, or silently when the SDK
     * remembers the last login (solsavio_login); waits for the token and the float button.
     */
    protected void loginAgain() {
        // loggedIn ignores events before this index, so a result from an earlier login in the same
        // test does not count.
        int before = game.events.size();
        callLogin();
        // The SDK may either show the login dialog or log in silently, and the wait ends on
        // whichever comes first; && binds tighter than ||.
        waitFor(() -> latestDialog() instanceof GrLoginDialog && latestDialog().isShowing() || loggedIn(before));
        // Checked once more: if no result has arrived, the dialog must be showing, so the demo
        // account is typed and its login button clicked.
        if (!loggedIn(before)) {
            Dialog d = latestDialog();
            text(d, "gr_account_login_account", StubServer.DEMO_USER);
            text(d, "gr_account_login_password", StubServer.DEMO_PWD);
            view(d, "gr_account_login_log").performClick();
        }
        // Needs both a new onLoginResult and the float button showing before the test goes on.
        waitFor(() -> loggedIn(before) && GrFloatView.getInstance().isShowing());
    }

    private boolean loggedIn(int before) {
        // Any event starting with onLoginResult counts, whatever its code or user.
        return game.events.subList(before, game.events.size()).stream().anyMatch(e -> e.startsWith("onLoginResult"));
    }

    /** Taps the float button and waits for the menu; returns it. */
    protected Dialog openMenu() {
        floatButton().performClick();
        // Opening is asynchronous, so the latest dialog is polled until it is a showing
        // GrFloatMenuDialog.
        waitFor(() -> latestDialog() instanceof GrFloatMenuDialog && latestDialog().isShowing());
        return latestDialog();
    }

    /** Opens the menu and taps one of its entries (e.g. "gr_float_menu_homepage"); returns the dialog shown. */
    protected <T extends Dialog> T openFromMenu(String entry, Class<T> type) {
        view(openMenu(), entry).performClick();
        // Calls the override below, so this waits until a dialog of the type is showing instead of
        // returning null.
        return shown(type);
    }

    /** Waits until a dialog of the type is showing; returns the latest such dialog. */
    @Override
    protected <T extends Dialog> T shown(Class<T> type) {
        // super.shown gives null while no such dialog shows, and the poll repeats until it does
        // not.
        waitFor(() -> super.shown(type) != null);
        return super.shown(type);
    }

    /** Waits until the list (by id) in the dialog shows the given number of rows; returns it. */
    protected ListView rows(Dialog d, String name, int rows) {
        waitFor(() -> {
            // The list is looked up again on each poll, so one that appears later is still found;
            // getChildCount counts laid-out rows, so for a list longer than the screen only the
            // visible rows are counted.
            ListView list = d.findViewById(id(name));
            return list != null && list.isShown() && list.getChildCount() == rows;
        });
        return d.findViewById(id(name));
    }

    /**
     * Waits for the detail page (of the given class) around the view to be laid out and checks
     * that it fills the personal centre's container, though it is added at wrap-content size.
     */
    protected void assertPageFillsWidth(View inPage, Class<? extends View> page) {
        View v = inPage;
        // Climbs parents from inPage until it reaches a view of the page class, so inPage must lie
        // inside such a page.
        while (!page.isInstance(v)) {
            v = (View) v.getParent();
        }
        View found = v;
        // Widths stay 0 until layout, so the comparison waits until the page has been measured.
        waitFor(() -> found.getWidth() > 0);
        // The page's width must equal its direct parent's, e.g. 720 and 720; a wrap-content page
        // narrower than its container fails.
        assertEquals(((View) found.getParent()).getWidth(), found.getWidth());
    }

    protected View floatButton() {
        return GrFloatView.getInstance().getContentView().findViewById(id("img_floatwindows"));
    }

    protected int id(String name) {
        // getIdentifier returns 0 for an unknown name; view then finds nothing, and its
        // assertNotNull names the missing view.
        return app().getResources().getIdentifier(name, "id", app().getPackageName());
    }

    protected String string(String name) {
        // An unknown name gives id 0, and getString(0) throws Resources.NotFoundException.
        return app().getString(app().getResources().getIdentifier(name, "string", app().getPackageName()));
    }

    /** The view with the given resource name in the dialog. */
    protected View view(Dialog d, String name) {
        View v = d.findViewById(id(name));
        assertNotNull("no view " + name, v);
        return v;
    }

    protected String text(Dialog d, String name) {
        return ((TextView) view(d, name)).getText().toString();
    }

    protected void text(Dialog d, String name, String value) {
        ((TextView) view(d, name)).setText(value);
    }

    /** Clicks the view and waits for a new toast; returns its text. */
    protected String clickForToast(View v) {
        // Clearing the recorded toasts first keeps lastToast null until the click shows a new one,
        // so an earlier toast is never returned.
        org.robolectric.shadows.ShadowToast.reset();
        v.performClick();
        waitFor(() -> lastToast() != null);
        return lastToast();
    }
}
