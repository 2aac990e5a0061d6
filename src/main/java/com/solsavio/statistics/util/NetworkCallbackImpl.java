/*
 * Keeps the GR_NETWORK_STATE boolean preference in step with connectivity callbacks, so the last
 * known online state can be read from preferences, and logs each change under the solsavio tag.
 */
package com.solsavio.statistics.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.util.Log;

import com.solsavio.mobile.utils.ImageUtils;

/**
 * 网络状态回调，将当前是否联网记录到 GR_NETWORK_STATE。
 * 1. onAvailable：网络可用，记录为已连接。
 * 2. onLost：网络断开，记录为未连接。
 * 3. onCapabilitiesChanged：网络已验证可用且之前记录为未连接时，记录为已连接，并区分 wifi、流量或其他网络。
 */
public class NetworkCallbackImpl extends ConnectivityManager.NetworkCallback {

    /**
     * Used only as the handle for reading and writing the preference.
     */
    private Context context;

    public NetworkCallbackImpl(Context context){
        this.context = context;
    }

    @Override
    public void onAvailable(Network network) {
        super.onAvailable(network);

        Log.i("solsavio", "网络已链接");
        ImageUtils.setSharePreferences(context, "GR_NETWORK_STATE", true);
    }

    @Override
    public void onLost(Network network) {
        super.onLost(network);

        Log.i("solsavio", "网络已断开");
        ImageUtils.setSharePreferences(context, "GR_NETWORK_STATE", false);
    }

    @Override
    public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
        super.onCapabilitiesChanged(network, networkCapabilities);

        // Only validated networks count, so a network that connects but never validates leaves the
        // stored state unchanged.
        if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)){
            // Acts only on a transition from a stored false, so repeated capability callbacks for
            // an already recorded connection do nothing; for example, after onLost writes false,
            // the next validated change writes true and logs once.
            if (!ImageUtils.getStringKeyForBoolValue(context, "GR_NETWORK_STATE")){
                ImageUtils.setSharePreferences(context, "GR_NETWORK_STATE", true);

                /**
                 * 这里可以区分是wifi还是流量
                 */
                if(networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)){
                    // Wifi is tested before cellular, so a network with both transports logs as
                    // wifi; these branches only log.
                    Log.i("solsavio", "wifi已经连接");
                }else if(networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)){
                    Log.i("solsavio", "数据流量已经连接");
                }else{
                    Log.i("solsavio", "其他网络");
                }
            }
        }
    }
}
