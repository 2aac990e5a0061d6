/*
 * Base class for the job tests: it starts StubServer for each test, hosts ExampleGameActivity
 * under Robolectric, and offers polling and dialog helpers. Setup resets static SDK state through
 * reflection (the click clock in Util and the isDoing flag of SolsaVioVisionUpdate), because
 * statics survive from one test to the next. waitFor is the core loop: it idles the main looper so
 * posted callbacks run, checks the condition, and sleeps briefly so pool threads can progress.
 * bareServer adds a raw socket server for replies StubServer cannot send.
 */
package com.solsavio.test;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.widget.Toast;

import com.solsavio.example.ExampleGameActivity;
import com.solsavio.statistics.util.Util;
import com.solsavio.stubs.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Function;

/**
 * Base of the job tests: the example game hosted by Robolectric against the stand-in server.
 * Work runs on the SDK's pool and comes back through the main looper, so {@link #waitFor} idles
 * the main looper until a condition holds.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestCase {

    /**
     * These are granted before the activity starts, so the SDK finds them already held when it
     * initialises.
     */
    protected static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    protected StubServer server;
    protected ActivityController<ExampleGameActivity> controller;
    protected ExampleGameActivity game;

    @Before
    public void startServer() throws Exception {
        // reset() follows start() so every test begins from StubServer's default state.
        server = StubServer.start();
        server.reset();
        // grLogin and grPay drop calls within 500 ms of the last one (a static clock): a new
        // test is a new player, so its first call must not count as a double click.
        resetClickClock();
        // A version check left running by the last test would make this test's grLogin return.
        waitFor(() -> !updateCheckRunning());
    }

    private static void resetClickClock() throws Exception {
        // setLong(null, ...) works only because the field is static; 0 puts the last click far
        // enough back that the next grLogin or grPay is not dropped.
        Field lastClick = Util.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0L);
    }

    protected static boolean updateCheckRunning() throws Exception {
        // The class is loaded by name, and isDoing is read with a null target, so it must be a
        // static boolean.
        Field f = Class.forName("com.solsavio.mobile.SolsaVioVisionUpdate").getDeclaredField("isDoing");
        f.setAccessible(true);
        return f.getBoolean(null);
    }

    /**
     * The game calls grLogin as a player would: once a running version check has ended (a check
     * still running makes grLogin return silently) and not as a double click.
     */
    protected void callLogin() {
        waitFor(() -> !updateCheckRunning());
        try {
            resetClickClock();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        game.login();
    }

    @After
    public void closeGame() {
        // Null when the test never started the game.
        if (controller != null) {
            // Walks the activity to the end of its life, so the next test starts a fresh instance.
            controller.pause().stop().destroy();
        }
    }

    protected Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Grants the SDK's runtime permissions, then starts the game, which calls grInitSDK. */
    protected ExampleGameActivity startGame() {
        shadowOf(app()).grantPermissions(PERMISSIONS);
        // setup() runs create, start and resume, so grInitSDK is called from inside this line.
        controller = Robolectric.buildActivity(ExampleGameActivity.class).setup();
        game = controller.get();
        return game;
    }

    /** Starts the game and waits for the init callback. */
    protected ExampleGameActivity startInitedGame() {
        startGame();
        waitFor(() -> game.events.contains("onInitResult 0"));
        return game;
    }

    /** Idles the main looper until the condition holds; fails after ten seconds. */
    protected void waitFor(Callable<Boolean> condition) {
        // The deadline is checked only after the condition fails, so a condition that holds on the
        // first pass always returns even if that pass was slow.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                // Idling first lets callbacks posted by pool threads run before the condition is
                // read.
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("condition not met in time; game events: "
                            + (game == null ? "-" : game.events));
                }
                // The short sleep hands time to the pool threads instead of spinning.
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            // AssertionErrors, including the timeout above, pass through unchanged; any other
            // exception from the condition, such as a reflection failure, is wrapped, so callers
            // need no throws clause.
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Lets the pool and the main looper settle for a moment. */
    protected void settle() {
        // Reuses waitFor with a time-only condition, so the main looper keeps being idled for the
        // whole 500 ms.
        long end = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    protected String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The latest shown dialog of the class that is still showing, else null. */
    protected <T extends Dialog> T shown(Class<T> type) {
        // Every shown dialog is scanned and the last match kept, so the latest one still showing
        // wins; null if none matches.
        T found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(d) && d.isShowing()) {
                found = type.cast(d);
            }
        }
        return found;
    }

    protected Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /**
     * A bare HTTP server on a free port, for replies the stand-in's HttpServer cannot send (it
     * spells headers its own way and frames every body): each request's head goes to heads and
     * answer gives the whole reply to it; the connection then closes.
     */
    protected static ServerSocket bareServer(List<String> heads, Function<String, byte[]> answer) throws IOException {
        // Port 0 picks a free port; the backlog is 50, and only the loopback address is bound.
        ServerSocket socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(() -> {
            while (true) {
                // One request per connection: try-with-resources closes the socket after the reply
                // is written.
                try (Socket s = socket.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
                    StringBuilder head = new StringBuilder();
                    // Header lines are read up to the blank line; a request body, if any, is never
                    // read.
                    for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
                        head.append(line).append('\n');
                    }
                    heads.add(head.toString());
                    // answer must return the full raw reply, status line and headers included.
                    s.getOutputStream().write(answer.apply(head.toString()));
                } catch (IOException e) {
                    return;
                }
            }
        });
        // A daemon thread, so a server left open cannot keep the JVM running.
        thread.setDaemon(true);
        thread.start();
        return socket;
    }
}
