/*
 * Classifies the active connection and returns its localized label: getNetworkStateKey maps
 * ConnectivityManager and TelephonyManager state to a resource name from RConstants.string, and
 * getNetworkStateName resolves that name through GrRUtil and Context.getString.
 */
package com.solsavio.statistics.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.solsavio.mobile.base.RConstants;

/**
 * Network state helpers.
 */
public class NetUtils {

    /**
     * Name of the current network type (none / WIFI / 2G / 3G / 4G / mobile), taken from the
     * gr_network_* strings; sent to the server as "network".
     */
    public static String getNetworkStateName(Context context) {
        // If the name is not a resource, GrRUtil gives 0 and getString throws
        // Resources.NotFoundException.
        return context.getString(GrRUtil.getString(context, getNetworkStateKey(context)));
    }

    private static String getNetworkStateKey(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated the same as having no network.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // isConnected is false while a network is still connecting, so that state also counts as
        // none.
        if (info == null || !info.isConnected()) {
            return RConstants.string.gr_network_none;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return RConstants.string.gr_network_wifi;
        }
        // Connection types other than Wi-Fi and mobile, such as Ethernet, get the generic mobile
        // label.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return RConstants.string.gr_network_mobile;
        }
        // The subtype gives the radio generation: for example, NETWORK_TYPE_HSPA maps to 3G and
        // NETWORK_TYPE_LTE maps to 4G.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return RConstants.string.gr_network_2g;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return RConstants.string.gr_network_3g;
            case TelephonyManager.NETWORK_TYPE_LTE:
            // IWLAN, cellular service carried over Wi-Fi, is counted as 4G.
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return RConstants.string.gr_network_4g;
            default:
                // Subtypes not listed above, including NETWORK_TYPE_NR and NETWORK_TYPE_UNKNOWN,
                // get the generic mobile label.
                return RConstants.string.gr_network_mobile;
        }
    }
}
