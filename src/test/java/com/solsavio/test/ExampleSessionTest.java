/*
 * Runs ExampleSession's session with its own default account, password, product and price. The
 * callbacks the game received are compared, as strings, with the expected order.
 */
package com.solsavio.test;

import static org.junit.Assert.assertEquals;

import com.solsavio.example.ExampleSession;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The start's test: the example session (README's start command) with its default values brings
 * the game the permission (A5), init (B1), login after registering (C5, C3, C7), pay (F1, F2, F4)
 * and exit (E4) callbacks, in that order.
 */
public class ExampleSessionTest extends ExampleSession {

    @Test
    @Override
    public void play() {
        // The digits right after onLoginResult are cut out, so the compare covers only the
        // account.
        List<String> events = session(ACCOUNT, PASSWORD, PRODUCT, PRICE).stream()
                .map(e -> e.replaceFirst("^onLoginResult \\d+ ", "onLoginResult "))
                .collect(Collectors.toList());
        assertEquals(Arrays.asList("onPermissionsResult -280", "onInitResult 0", "onInitUserPluginResult 34",
                "onLoginResult " + ACCOUNT, "onPayResult -59", "onPayResult -61", "onExit"), events);
    }
}
