/*
 * Routes payment requests to a payment plugin kept in a lazily created singleton.
 */
package com.solsavio.game.sdk.plugin;

import com.solsavio.game.sdk.GRConstants;
import com.solsavio.game.sdk.GRPay;
import com.solsavio.game.sdk.GRPayParams;
import com.solsavio.game.sdk.GRPluginFactory;
import com.solsavio.game.sdk.imp.GRSimpleDefaultPay;

/**
 * 支付插件
 */
public class SolsavioPay {

    private GRPay payPlugin;

    private static SolsavioPay instance;
    private SolsavioPay(){}
    public static SolsavioPay getInstance(){
        if (instance == null)
            instance = new SolsavioPay();
        return instance;
    }

    public void init(){
        payPlugin = (GRPay) GRPluginFactory.getInstance().initPlugin(GRConstants.PLUGIN_TYPE_PAY);
        // When the factory returns nothing, a GRSimpleDefaultPay takes its place, so after init()
        // payPlugin is never null; the null checks below only matter for calls made before init().
        if (payPlugin == null){
            payPlugin = new GRSimpleDefaultPay();
        }
    }

    public boolean isSupport(String methodName){
        if (payPlugin == null) return false;
        return payPlugin.isSupportMethod(methodName);
    }

    public void pay(GRPayParams payParams){
        if (payPlugin == null) return;
        payPlugin.pay(payParams);
    }
}
