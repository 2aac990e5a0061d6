package com.solsavio.game.sdk;

import com.solsavio.mobile.base.GrRequestCallback;
import com.solsavio.sdk.net.Requset;

/**
 * 负责请求服务器的接口
 */
public interface GRHttp extends GRPlugin {
    int PLUGIN_TYPE = GRConstants.PLUGIN_TYPE_HTTP;

    /**
     * 初始化（切记调用该方法）
     */
    GRHttp init();


    /**
     * 执行http请求
     *
     * @param req      HTTP请求封装
     * @param flag     请求标识，随回调原样传回
     * @param callback 请求回调
     * @return http请求结果数据
     * @throws Exception
     */
    Object request(Requset req, String flag, GrRequestCallback callback) throws Exception;


    /**
     * 执行http请求
     *
     * @param req HTTP请求封装
     * @throws Exception
     */
    default Object request(Requset req) throws Exception {
        // Passes null for both the log token and the callback. Implementations of the
        // three-argument request must accept both nulls.
        return request(req, null, null);
    }


    /**
     * 设置UserAgent
     *
     * @param userAgent
     */
    GRHttp userAgent(String userAgent);


}
