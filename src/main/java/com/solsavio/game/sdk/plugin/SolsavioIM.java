/*
 * Wraps a messaging plugin in a singleton that is created once under a class lock. It also keeps
 * the Activity passed to init(), so other code can read it back through getContext(). init()
 * stores that Activity, then loads the plugin without it. The plugin handles start, stop and the
 * publish calls, which pass message, order, login or register data along with a client ID and a
 * task ID. With no plugin loaded, commands return silently and both support checks give false.
 */
package com.solsavio.game.sdk.plugin;

import android.app.Activity;

import com.solsavio.game.sdk.GRConstants;
import com.solsavio.game.sdk.GRIM;
import com.solsavio.game.sdk.GRPluginFactory;

/**
 * IM通知插件
 */
public class SolsavioIM {

    /**
     * Volatile so an Activity set by init() on one thread is visible to getContext() on another;
     * null until init() runs.
     */
    private volatile Activity context;
    private static volatile SolsavioIM instance;
    private GRIM IMPlugin;
    private SolsavioIM(){}
    public void init(Activity context){
        this.context = context;
        IMPlugin = (GRIM) GRPluginFactory.getInstance().initPluginWithoutActivity(GRConstants.PLUGIN_TYPE_IM);
    }

    public static SolsavioIM getInstance(){
        // The outer check skips the lock once the instance exists; the inner check keeps two
        // threads that both saw null from creating two instances.
        if (instance == null){
            synchronized (SolsavioIM.class){
                if (instance == null){
                    instance = new SolsavioIM();
                }
            }
        }
        return instance;
    }

    public Activity getContext(){
        return this.context;
    }

    public boolean isSupport(String methodName){
        if (IMPlugin == null) return false;
        return IMPlugin.isSupportMethod(methodName);
    }

    public void start(){
        if (IMPlugin == null) return;
        IMPlugin.start();
    }

    public void stop(){
        if (IMPlugin == null) return;
        IMPlugin.stop();
    }

    public void publishMessage(String message, String clientID, int task_id){
        if (IMPlugin == null) return;
        IMPlugin.publishMessage(message, clientID, task_id);
    }

    public void publishPayFinish(String oderID, String clientID, int task_id){
        if (IMPlugin == null) return;
        IMPlugin.publishPayFinish(oderID, clientID, task_id);
    }

    public void publishLogin(String userName, String clientID, int task_id){
        if (IMPlugin == null) return;
        IMPlugin.publishLogin(userName, clientID, task_id);
    }

    public void publishRegister(String userName, String password, String clientID, int task_id){
        if (IMPlugin == null) return;
        IMPlugin.publishRegister(userName, password, clientID, task_id);
    }

    /**
     * Unlike isSupport(methodName), this takes no method name; both report false when no plugin is loaded.
     */
    public boolean isSupported(){
        if (IMPlugin == null) return false;
        return IMPlugin.isSupported();
    }

}
