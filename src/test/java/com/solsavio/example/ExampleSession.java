/*
 * Drives one scripted player session from start to end: init, open login, switch to register and
 * submit an account, submit a role, start a purchase, close the pay page, then exit through the
 * SDK's exit dialog. Every wait goes through until, which runs the main looper task by task and
 * calls report after each one. Toasts and dialogs are therefore printed in the order they appear.
 * A refused registration skips straight to exit, so fewer callbacks are returned in that case.
 */
package com.solsavio.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.solsavio.game.sdk.GRPayParams;
import com.solsavio.game.sdk.GRUserExtraData;
import com.solsavio.mobile.activity.GrWebReActivity;
import com.solsavio.mobile.base.GrR;
import com.solsavio.mobile.dialog.GrLoginDialog;
import com.solsavio.mobile.dialog.GrPayDialog;
import com.solsavio.mobile.dialog.GrRegisterDialog;
import com.solsavio.mobile.dialog.common.GrExitDialog;
import com.solsavio.test.SdkTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * The start: plays a player's first session of the example game under Robolectric against the
 * stand-in server, clicking the SDK's real screens, and prints each callback the game receives
 * ("[game]"), each toast and dialog the SDK shows and each step the player takes. Run it with
 * <pre>
 * mvn -B -q test -Dtest=ExampleSession -Dexample.account=player01 -Dexample.password=pass1234 \
 *     -Dexample.product=diamond60 -Dexample.price=6
 * </pre>
 * The name does not match Surefire's default includes, so {@code mvn test} leaves it out.
 */
public class ExampleSession extends SdkTestCase {

    public static final String ACCOUNT = "player01", PASSWORD = "pass1234", PRODUCT = "diamond60";
    public static final int PRICE = 6;

    /**
     * Index of the next toast in Robolectric's shown-toast list that report has not printed yet.
     * It only grows.
     */
    private int toastsSeen;
    /**
     * Dialogs already printed. Set.add returning false is what stops a dialog being printed twice.
     */
    private final Set<Dialog> dialogsSeen = new HashSet<>();

    @Test
    public void play() {
        // Each value falls back to the constant above. A price that is not an integer makes
        // parseInt throw before anything starts.
        session(System.getProperty("example.account", ACCOUNT),
                System.getProperty("example.password", PASSWORD),
                System.getProperty("example.product", PRODUCT),
                Integer.parseInt(System.getProperty("example.price", String.valueOf(PRICE))));
    }

    /** Plays the session; returns the callbacks the game received. */
    protected List<String> session(String account, String password, String product, int price) {
        quietResources();
        step("starts the game (permissions granted); it calls grInitSDK");
        startGame();
        // Matches result 0 only. Any other init result never satisfies the wait, so it fails after
        // ten seconds.
        until("init", () -> game.events.contains("onInitResult 0"));

        step("taps login");
        game.login();
        Dialog login = until("the login dialog", () -> showing(GrLoginDialog.class));
        // Lets pending work of the freshly shown login dialog run for half a second before its
        // register button is clicked.
        settle();
        step("taps register");
        click(login, GrR.id.gr_account_login_reg);
        Dialog register = until("the register dialog", () -> showing(GrRegisterDialog.class));
        step("registers " + account + " / " + password);
        ((EditText) register.findViewById(GrR.id.gr_account_register_account_dialog)).setText(account);
        ((EditText) register.findViewById(GrR.id.gr_account_register_password_dialog)).setText(password);
        // Counting toasts before the click means only a toast raised by this registration can end
        // the wait below.
        int toasts = toastCount();
        click(register, GrR.id.gr_account_register_log_dialog);
        // Ends on either outcome: a login callback, or the register dialog still open with a new
        // toast, which the code treats as a refusal.
        until("a login or a message", () -> loggedIn() || (register.isShowing() && toastCount() > toasts));
        if (!loggedIn()) {
            step("is not logged in and leaves");
            exit();
            return game.events;
        }

        step("enters the game; it submits the role");
        game.submitRole(new GRUserExtraData().setDataType(GRUserExtraData.TYPE_ENTER_GAME)
                .setRoleID("r1001").setRoleName("Hero").setRoleLevel("1")
                .setServerID("1").setServerName("S1").setRoleCreateTime(System.currentTimeMillis() / 1000));
        settle();

        step("buys " + product + " for " + price + "; the game calls grPay");
        GRPayParams params = new GRPayParams();
        params.setProductId(product);
        params.setProductName(product);
        params.setProductDesc(product);
        params.setPrice(price);
        params.setBuyNum(1);
        // Ten coins per price unit, so the default price 6 gives 60.
        params.setCoinNum(price * 10);
        params.setRoleId("r1001");
        params.setRoleName("Hero");
        params.setRoleLevel(1);
        params.setServerId("1");
        params.setServerName("S1");
        params.setVip("0");
        params.setExtension("example");
        game.pay(params);
        Dialog pay = until("the pay dialog", () -> showing(GrPayDialog.class));
        step("picks Alipay (installed on the phone)");
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        // Installing the package before the click makes it visible to the SDK's package lookup
        // when the pay option is handled.
        shadowOf(app().getPackageManager()).installPackage(alipay);
        click(pay, GrR.id.gr_pay_solsavio_layout_alipay);
        // getNextStartedActivity returns null until the SDK starts an Activity, which until treats
        // as "not yet". It also removes that intent from the queue.
        Intent page = until("the pay page", () -> shadowOf(game).getNextStartedActivity());
        String orderId = page.getStringExtra("order_id");
        print("[activity] GrWebReActivity " + page.getStringExtra("pay_url"));
        // The pay page is built from the SDK's own intent and taken through create, start and
        // resume, so it reads order_id and pay_url exactly as the SDK set them.
        ActivityController<GrWebReActivity> web = Robolectric.buildActivity(GrWebReActivity.class, page).setup();
        // No money moves here: the stand-in server keeps the order unpaid, so the game hears -61.
        step("closes the pay page of order " + orderId);
        web.get().findViewById(GrR.id.gr_web_recharge_close).performClick();
        // The close click finishes the page, and until keeps running tasks while the result is
        // delivered. The page is then taken down through pause, stop and destroy.
        until("the pay result", () -> web.get().isFinishing());
        web.pause().stop().destroy();

        exit();
        return game.events;
    }

    private void exit() {
        step("exits the game");
        game.exit();
        // The player must confirm in the SDK's dialog. onExit, and so finish, only follows the
        // confirm click.
        Dialog exit = until("the exit dialog", () -> showing(GrExitDialog.class));
        click(exit, GrR.id.gr_exit_sure);
        until("exit", () -> game.events.contains("onExit"));
    }

    /**
     * Drops Robolectric's "Invalid ID 0x00000000." lines (printed when a view's background is a
     * plain color, not a resource), so the session reads clearly.
     */
    private static void quietResources() {
        System.setErr(new PrintStream(new FileOutputStream(FileDescriptor.err), true) {
            @Override
            public PrintStream format(String format, Object... args) {
                // Only format, which printf also goes through, is filtered. A format starting with
                // "Invalid ID" is dropped and the stream returned as if printed.
                return format.startsWith("Invalid ID") ? this : super.format(format, args);
            }
        });
    }

    private boolean loggedIn() {
        for (String e : game.events) {
            if (e.startsWith("onLoginResult")) {
                return true;
            }
        }
        return false;
    }

    private void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    private Dialog showing(Class<? extends Dialog> type) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // A dialog counts only while it is still showing, so a dismissed earlier instance of
            // the same class is skipped. Null means none yet.
            if (type.isInstance(d) && d.isShowing()) {
                return d;
            }
        }
        return null;
    }

    private int toastCount() {
        return shadowOf(app()).getShownToasts().size();
    }

    private static void step(String s) {
        print("[player] " + s);
    }

    private static void print(String s) {
        System.out.println(s);
    }

    /**
     * Runs the main looper's due tasks one by one until the call gives a value (non-null, not
     * false), printing each toast and dialog as it appears; fails after ten seconds.
     */
    private <T> T until(String what, Callable<T> condition) {
        // Ten seconds of wall-clock time. The deadline is checked only after the condition fails,
        // so a condition already true still succeeds even if running tasks took longer.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                ShadowLooper main = shadowOf(Looper.getMainLooper());
                report();
                // report runs before the loop and after each task, so anything a task shows is
                // printed right after that task.
                while (!main.isIdle()) {
                    main.runOneTask();
                    report();
                }
                T value = condition.call();
                // Both null and Boolean.FALSE mean "not yet". Any other value, e.g. an Intent, a
                // Dialog or Boolean.TRUE, is returned.
                if (value != null && !Boolean.FALSE.equals(value)) {
                    return value;
                }
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("no " + what + " in time; game events: " + game.events);
                }
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Override
    protected void settle() {
        long end = System.currentTimeMillis() + 500;
        // The condition turns true only once 500 ms have passed, so this runs tasks and reports
        // for at least half a second and never times out.
        until("", () -> System.currentTimeMillis() > end);
    }

    /** Prints the toasts and dialogs shown since the last call. */
    private void report() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (dialogsSeen.add(d)) {
                List<String> texts = new ArrayList<>();
                // Collects at most twelve visible, non-empty labels from the dialog's view tree
                // for the printed line.
                texts(d.getWindow().getDecorView(), texts);
                print("[dialog] " + d.getClass().getSimpleName() + " " + texts);
            }
        }
        List<Toast> toasts = shadowOf(app()).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            print("[toast] " + ReflectionHelpers.getField(Shadow.extract(toasts.get(toastsSeen)), "text"));
        }
    }

    private static void texts(View v, List<String> out) {
        // An invisible view is skipped together with its whole subtree. Once twelve labels are
        // collected, every further call returns at once.
        if (v.getVisibility() != View.VISIBLE || out.size() >= 12) {
            return;
        }
        // Edit fields are left out, so typed values such as the password are never printed.
        if (v instanceof TextView && !(v instanceof EditText)) {
            String s = ((TextView) v).getText().toString().trim();
            if (!s.isEmpty()) {
                out.add(s);
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
