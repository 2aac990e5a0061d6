package com.solsavio.game.sdk;

/**
 * Root contract of every plugin loaded through GRPluginFactory.
 */
public interface GRPlugin {

    /**
     * Whether the plugin supports the named optional method (e.g. "exit").
     */
    boolean isSupportMethod(String methodName);
}
