/*
 * Wraps the device's past accounts as LoginInfo items. getData returns the stored list, which is
 * null when unset.
 */
package com.solsavio.sdk.net.model;

import java.util.List;

/**
 * Reply of do=getuuid / do=autogetuuid: the accounts used on this device.
 */
public class HistoryLoginResult {

    private List<LoginInfo> data;

    public List<LoginInfo> getData() {
        return data;
    }
}
