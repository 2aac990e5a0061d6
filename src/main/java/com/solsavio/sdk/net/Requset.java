/*
 * Holds one HTTP request's settings as a fluent builder, where each setter stores a value and
 * returns the same instance so calls chain. Defaults are utf8 encoding, backup off and the 8000
 * timeout. The method stays null until get or post is called, and params may be given as raw text
 * or encoded from a map.
 */
package com.solsavio.sdk.net;

import com.solsavio.sdk.net.utilss.MapEncode;

import java.lang.reflect.Type;
import java.util.Map;

public class Requset {
    protected static final int REQUEST_HTTP_TIMEOUT = 8000;

    /**
     * 网络请求方式
     */
    public enum HttpMethod {
        GET, POST
    }

    private String url;
    private String params;
    private String encode = "utf8";
    private String httpMethod;
    private Type target;
    private boolean backup = false;
    private int timeout = REQUEST_HTTP_TIMEOUT;
    private String userAgent;

    public Requset get() {
        this.httpMethod = HttpMethod.GET.toString();
        return this;
    }

    public Requset post() {
        this.httpMethod = HttpMethod.POST.toString();
        return this;
    }

    public String getUrl() {
        return url;
    }

    public Requset url(String url) {
        this.url = url;
        return this;
    }

    public String getParams() {
        return params;
    }

    public Requset params(String params) {
        this.params = params;
        return this;
    }

    /**
     * Replaces any earlier params with the string that MapEncode formats from the map.
     */
    public Requset params(Map<String, String> params) {
        this.params = MapEncode.getFormatParams(params);
        return this;
    }

    public String getEncode() {
        return encode;
    }

    public Requset encode(String encode) {
        this.encode = encode;
        return this;
    }

    public String getHttpMethod() {
        return httpMethod;
    }

    public Type getTarget() {
        return target;
    }

    /**
     * Stores the type the response is meant to become, which getTarget reads back.
     */
    public Requset discover(Type target) {
        this.target = target;
        return this;
    }

    public boolean isBackup() {
        return backup;
    }

    public Requset backup(boolean backup) {
        this.backup = backup;
        return this;
    }

    public int getTimeout() {
        return timeout;
    }

    public Requset timeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public Requset userAgent(String userAgent) {
        this.userAgent = userAgent;
        return this;
    }
}
