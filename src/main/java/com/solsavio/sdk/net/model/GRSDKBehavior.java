/*
 * One behaviour event for the statistics server: an action id plus account, channel and device
 * fields. All are plain get/set pairs with no checks. Every String field starts as null and
 * sdk_action_id starts at 0, so any field the sender does not set keeps that value.
 */
package com.solsavio.sdk.net.model;

/**
 * One SDK behaviour event, sent to the statistics server (event.php).
 */
public class GRSDKBehavior {

    /**
     * Behaviour id.
     */
    private int sdk_action_id;
    /**
     * The account the event belongs to. uid and user_name are set separately, and nothing here
     * keeps the two consistent.
     */
    private String uid;
    private String user_name;
    /**
     * device_id and did are separate fields. Neither is derived from the other here, so each must
     * be set on its own.
     */
    private String device_id;
    /**
     * channel_id, game_id, agent_id and site_id are kept as text like everything else, so nothing
     * checks that an id is numeric.
     */
    private String channel_id;
    private String game_id;
    private String agent_id;
    private String site_id;
    /**
     * Device description fields. PhoneModel holds static fields with matching or close names, such
     * as system, processor_model and screen_resolution. Nothing in this class copies from
     * PhoneModel, so the sender must fill each field.
     */
    private String device_brand;
    private String device_model;
    private String system_version;
    private String network;
    private String app_version;
    private String oaid;
    /**
     * memory, remain_memory, disk_size and remain_disk_size are free text, so their units and
     * format are whatever the sender wrote.
     */
    private String memory;
    private String remain_memory;
    /**
     * cpu_name goes with cpu_count and cpu_max_frequency. All three are free text with no format
     * imposed.
     */
    private String cpu_name;
    private String cpu_count;
    private String cpu_max_frequency;
    private String disk_size;
    private String remain_disk_size;
    /**
     * The screen size as text. No format is checked here.
     */
    private String resolution;
    private String did;

    /**
     * The action id is an int, unlike every other field. It stays 0 when unset.
     */
    public int getSdk_action_id() {
        return sdk_action_id;
    }

    public void setSdk_action_id(int sdk_action_id) {
        this.sdk_action_id = sdk_action_id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }

    public String getGame_id() {
        return game_id;
    }

    public void setGame_id(String game_id) {
        this.game_id = game_id;
    }

    public String getAgent_id() {
        return agent_id;
    }

    public void setAgent_id(String agent_id) {
        this.agent_id = agent_id;
    }

    public String getSite_id() {
        return site_id;
    }

    public void setSite_id(String site_id) {
        this.site_id = site_id;
    }

    public String getDevice_brand() {
        return device_brand;
    }

    public void setDevice_brand(String device_brand) {
        this.device_brand = device_brand;
    }

    public String getDevice_model() {
        return device_model;
    }

    public void setDevice_model(String device_model) {
        this.device_model = device_model;
    }

    public String getSystem_version() {
        return system_version;
    }

    public void setSystem_version(String system_version) {
        this.system_version = system_version;
    }

    public String getNetwork() {
        return network;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public String getApp_version() {
        return app_version;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public String getOaid() {
        return oaid;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public String getMemory() {
        return memory;
    }

    public void setMemory(String memory) {
        this.memory = memory;
    }

    public String getRemain_memory() {
        return remain_memory;
    }

    public void setRemain_memory(String remain_memory) {
        this.remain_memory = remain_memory;
    }

    public String getCpu_name() {
        return cpu_name;
    }

    public void setCpu_name(String cpu_name) {
        this.cpu_name = cpu_name;
    }

    public String getCpu_count() {
        return cpu_count;
    }

    public void setCpu_count(String cpu_count) {
        this.cpu_count = cpu_count;
    }

    public String getCpu_max_frequency() {
        return cpu_max_frequency;
    }

    public void setCpu_max_frequency(String cpu_max_frequency) {
        this.cpu_max_frequency = cpu_max_frequency;
    }

    public String getDisk_size() {
        return disk_size;
    }

    public void setDisk_size(String disk_size) {
        this.disk_size = disk_size;
    }

    public String getRemain_disk_size() {
        return remain_disk_size;
    }

    public void setRemain_disk_size(String remain_disk_size) {
        this.remain_disk_size = remain_disk_size;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }
}
