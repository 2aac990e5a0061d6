/*
 * Requests a login token from the server and parses its reply. auth gathers game, channel and
 * device values, signs three of them with the app key, and sends a GET through the shared HTTP
 * client, which reports to the given callback tagged with flag. If building or sending throws, the
 * callback is instead finished with a null body on a lazily made main-looper handler.
 * parseAuthResult turns a reply body into a GRToken and falls back to an empty token for a
 * missing, malformed or incomplete body.
 */
package com.solsavio.game.sdk.verify;

import android.app.Activity;
import android.os.Looper;
import android.text.TextUtils;

import com.solsavio.game.sdk.GRSDK;
import com.solsavio.game.sdk.plugin.SolsavioHttp;
import com.solsavio.game.sdk.utils.GREncryptUtils;
import com.solsavio.mobile.base.CommonFunctionUtils;
import com.solsavio.mobile.base.GrRequestCallback;
import com.solsavio.mobile.base.GrRequestSend;
import com.solsavio.mobile.base.WeakHandler;
import com.solsavio.mobile.log.Log;
import com.solsavio.mobile.utils.ImageUtils;
import com.solsavio.sdk.net.Requset;
import com.solsavio.sdk.net.service.BaseService;
import com.solsavio.statistics.util.Util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GRVerify extends BaseService {

    private static WeakHandler mainLoopHandler;
    private static GRVerify instance;

    /**
     * Created on first use and then reused; it is bound to the main looper, so the failure finish
     * from auth is delivered there.
     */
    public static WeakHandler getMainLoopHandler() {
        if (mainLoopHandler == null) {
            mainLoopHandler = new WeakHandler(Looper.getMainLooper());
        }
        return mainLoopHandler;
    }

    /**
     * Lazily created shared instance; auth keeps no per-call state on it.
     */
    public static GRVerify getInstance() {
        if (instance == null) {
            instance = new GRVerify();
        }
        return instance;
    }

    public void auth(Activity activity, String extension, String flag, GrRequestCallback requestCallback) {
        boolean isCacth = false;
        try {
            Map<String, String> params = new HashMap<>();
            params.put("appID", Util.getIntFromMateData(activity, "SOLSAVIO_GAME_ID") + "");
            params.put("channelID", ImageUtils.getIntKeyForValue(activity, "solsavio_login_platformType") + "");
            params.put("extension", extension);
            params.put("uuid", Util.getDeviceParams(activity) + "");
            params.put("oaid", Util.getMSADeviceParams(activity) + "");
            params.put("sdkVersionCode", GRSDK.getInstance().getSDKVersionCode());
            params.put("game_version", CommonFunctionUtils.getSolsavioGameVersion(activity));

            // The signature input is appID, channelID and extension pairs joined with no
            // separators, then the app key. For appID 5, channelID 2, extension abc and key K, the
            // digest is taken of appID=5channelID=2extension=abcK. The values are read again here
            // and must match those put into params above.
            StringBuilder sb = new StringBuilder();
            sb.append("appID=").append(Util.getIntFromMateData(activity, "SOLSAVIO_GAME_ID") + "")
                    .append("channelID=").append(ImageUtils.getIntKeyForValue(activity, "solsavio_login_platformType") + "")
                    .append("extension=").append(extension)
                    .append(Util.getStringFromMateData(activity, "SOLSAVIO_APP_KEY"));
            String sign = GREncryptUtils.md5(sb.toString()).toLowerCase();
            params.put("sign", sign);
            SolsavioHttp.getInstance().request(
                    new Requset()
                            .get()
                            .url(GRSDK.getInstance().getDomain() + "/user/getToken/index.php")
                            .params(params),
                    flag,
                    requestCallback
            );

        } catch (Exception e) {
            // Only a thrown exception sets this, so the callback still gets a finish, with a null
            // body, when the request was never handed to the client.
            isCacth = true;
            e.printStackTrace();
        } finally {
            if (isCacth) {
                GrRequestSend.doGrRequestFinished(flag, null, requestCallback, getMainLoopHandler());
            }
        }
    }

    /**
     * A ret other than 1 yields a token built from msg, and ret 1 fills every field from data. An
     * absent key, a wrong type or bad JSON, including a missing msg on failure, raises
     * JSONException and gives an empty token, so callers never receive null.
     */
    public static GRToken parseAuthResult(String body) {
        if (body == null || TextUtils.isEmpty(body)) return new GRToken();
        GRToken result = null;
        try {
            JSONObject rt = new JSONObject(body);
            int state = rt.getInt("ret");
            if (state != 1) {
                String msg = rt.getString("msg");
                Log.d("solsavio", "auth failed. the state is " + state);
                result = new GRToken(msg);
            } else {
                JSONObject data = rt.getJSONObject("data");
                result = new GRToken(
                        data.getInt("userID"),
                        data.getString("sdkUserID"),
                        data.getString("username"),
                        data.getString("sdkUserName"),
                        data.getString("token"),
                        data.getString("extension"),
                        data.getString("channelID"),
                        data.getInt("check_verified"),
                        data.getInt("verified_pop")
                );
            }
        } catch (JSONException e) {
            e.printStackTrace();
            result = new GRToken();
        }
        return result;
    }
}
