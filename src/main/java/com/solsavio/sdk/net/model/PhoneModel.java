/*
 * A process-wide device description held in static fields. getBase turns five of these fields into
 * the query suffix that requests append. Every request shares these statics, so changing one
 * affects all later requests.
 */
package com.solsavio.sdk.net.model;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Device information shared by the requests, filled by
 * com.solsavio.statistics.util.Util.setGrPhoneModel at SDK init (network is refreshed before use).
 */
public class PhoneModel {

    public static String device_id;
    public static String oaid;
    public static String device_brand;
    public static String device_model;
    /**
     * Android version.
     */
    public static String system;
    public static String network;
    public static String app_version;
    public static String screen_resolution;
    public static String processor_model;
    public static String cpu_count;
    public static String cpu_max_frequency;
    public static String memory;
    public static String remain_memory;
    public static String disk_size;
    public static String remain_disk_size;

    /**
     * Common parameters appended to the requests: "&amp;device_id=...&amp;oaid=...&amp;device_brand=...
     * &amp;device_model=...&amp;app_version=..." (values URL-encoded).
     */
    public static String getBase() {
        // The result starts with "&", so it must follow an existing parameter. The other fields,
        // such as network or memory, are never part of it. For example, a device_brand of "A B"
        // becomes "&device_brand=A+B".
        return "&device_id=" + formValue(device_id)
                + "&oaid=" + formValue(oaid)
                + "&device_brand=" + formValue(device_brand)
                + "&device_model=" + formValue(device_model)
                + "&app_version=" + formValue(app_version);
    }

    private static String formValue(String value) {
        try {
            // String.valueOf turns a null field into the text "null", which is then sent as is.
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(value);
        }
    }
}
