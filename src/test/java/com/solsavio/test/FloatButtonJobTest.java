/*
 * Moves the float button with synthetic MotionEvents and reads three results: the popup window's
 * LayoutParams x and y, the resource its background was made from, and the saved "x|y" location
 * preference. touch sends one event and idles the main looper, so work posted by the button runs
 * before the next assert. The location must be saved before login, because the button takes its
 * place when it is shown.
 */
package com.solsavio.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.solsavio.mobile.dialog.GrFloatMenuDialog;
import com.solsavio.mobile.floatView.GrFloatView;
import com.solsavio.mobile.utils.ImageUtils;

import org.junit.Test;

/** G1: the float button after login, its drag, snap, shrink, pause, logout and exit; its tap opens the menu. */
public class FloatButtonJobTest extends MenuTestCase {

    private void touch(int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Down time and event time are the same instant; the last 0 is the meta state.
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        floatButton().dispatchTouchEvent(e);
        e.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The popup's place on the screen, "x,y". */
    private String place() {
        // The content view's root is the popup's window view, whose LayoutParams hold its screen
        // position.
        View root = GrFloatView.getInstance().getContentView().getRootView();
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) root.getLayoutParams();
        return lp.x + "," + lp.y;
    }

    private int background() {
        // Robolectric's shadow gives the resource id the background drawable was created from,
        // which is compared with drawable(name).
        return shadowOf(floatButton().getBackground()).getCreatedFromResId();
    }

    private int drawable(String name) {
        return app().getResources().getIdentifier(name, "drawable", app().getPackageName());
    }

    @Test
    public void floatButtonShowsDragsSnapsShrinksAndOpensMenu() throws Exception {
        int width = app().getResources().getDisplayMetrics().widthPixels;
        int height = app().getResources().getDisplayMetrics().heightPixels;
        // saved on the left, 20% down the screen
        ImageUtils.setSharePreferences(app(), "solsavio_float_location", "0|" + height / 5);
        login();
        assertEquals("0," + height / 5, place());

        // a tap (under 10 px) opens the menu
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        touch(MotionEvent.ACTION_UP, 12, 12);
        waitFor(() -> latestDialog() instanceof GrFloatMenuDialog && latestDialog().isShowing());
        latestDialog().dismiss();

        // dragged past the middle: snaps to the right edge, place kept
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        touch(MotionEvent.ACTION_MOVE, width / 2f + 40, 60);
        touch(MotionEvent.ACTION_UP, width / 2f + 40, 60);
        int size = floatButton().getRootView().getHeight();
        // Worked: the drag moved 50 px down (from 10 to 60), so on an 800 px screen a saved y of
        // height/5 = 160 ends at 210.
        int y = height / 5 + 50;
        // The snapped x keeps the button inside the screen: the width minus the root view's
        // height.
        assertEquals((width - size) + "," + y, place());
        assertEquals((width - size) + "|" + y, ImageUtils.getStringKeyForValue(app(), "solsavio_float_location"));
        assertFalse(latestDialog().isShowing());

        // about 3 s later it shrinks, half past the right edge; a tap restores it
        waitFor(() -> background() == drawable("gr_toolbar_normalbtn_left"));
        // Worked: with size 162 the shrunk x is width minus 80. size*80 is computed before /162,
        // because 80/162 alone is 0 in int arithmetic.
        assertEquals((width - size * 80 / 162) + "," + y, place());
        touch(MotionEvent.ACTION_DOWN, 5, 5);
        // A down event alone brings back the normal background.
        assertEquals(drawable("gr_toolbar_normalbtn"), background());

        // hidden while the game is paused
        controller.pause();
        settle();
        assertEquals(View.GONE, GrFloatView.getInstance().getContentView().getVisibility());
        controller.resume();
        settle();
        assertEquals(View.VISIBLE, GrFloatView.getInstance().getContentView().getVisibility());
    }

    @Test
    public void floatButtonGoneOnLogoutAndExitAndBackAtSavedPlaceAfterLogin() {
        int width = app().getResources().getDisplayMetrics().widthPixels;
        ImageUtils.setSharePreferences(app(), "solsavio_float_location", "250|94");
        login();
        game.logout();
        waitFor(() -> game.events.contains("onLogoutResult -81"));
        assertFalse(GrFloatView.getInstance().isShowing());

        // shown again at the saved (right) side after the next login
        loginAgain();
        // The saved x of 250 returns on the right side, with x equal to the screen width itself
        // rather than width minus size as after a drag.
        assertTrue(place().startsWith(width + ","));

        game.exit();
        // latestDialog may be some other dialog, so the wait also needs the exit dialog's
        // gr_exit_sure view.
        waitFor(() -> latestDialog() != null && latestDialog().isShowing()
                && latestDialog().findViewById(id("gr_exit_sure")) != null);
        view(latestDialog(), "gr_exit_sure").performClick();
        waitFor(() -> game.events.contains("onExit"));
        assertFalse(GrFloatView.getInstance().isShowing());
    }
}
