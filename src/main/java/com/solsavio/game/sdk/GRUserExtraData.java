/*
 * Holds the player and role data a game reports for one event, with the event kind in dataType as
 * one of the TYPE_ constants. Callers create it with the no-argument constructor, which fills
 * fixed defaults, and then chain setters. Each setter stores its argument as given and returns the
 * same instance. No value is checked or converted, so nulls, negatives and codes outside 1 to 6
 * are kept as passed. toString joins the fields into one bracketed line.
 */
package com.solsavio.game.sdk;

/**
 * 提交给平台的额外数据实体
 *
 */
public class GRUserExtraData {

    /**
     * 当 {@link #getDataType()}、{@link #setDataType(int)}使用此值时，
     * 代表玩家正在选择服务器。
     */
    public static final int TYPE_SELECT_SERVER = 1;

    /**
     * 当 {@link #getDataType()}、{@link #setDataType(int)}使用此值时，
     * 代表玩家正在创建角色。
     */
    public static final int TYPE_CREATE_ROLE = 2;

    /**
     * 当 {@link #getDataType()}、{@link #setDataType(int)}使用此值时，
     * 代表玩家正在进入游戏。
     */
    public static final int TYPE_ENTER_GAME = 3;

    /**
     * 当 {@link #getDataType()}、{@link #setDataType(int)}使用此值时，
     * 代表玩家角色等级提升。
     */
    public static final int TYPE_LEVEL_UP = 4;

    /**
     * 当 {@link #getDataType()}、{@link #setDataType(int)}使用此值时，
     * 代表玩家正在退出游戏。
     */
    public static final int TYPE_EXIT_GAME = 5;
    /**
     * 当 {@link #getDataType()}、{@link #setDataType(int)}使用此值时，
     * 代表游戏内玩家到账提交。
     */
    public static final int TYPE_COIN_ARRIVAL = 6;



    /**
     * Default for the number-like string fields serverID, moneyNum and guildLevel, so they read
     * "0" rather than null on a fresh instance.
     */
    private final String zero = "0";

    /**
     * Placeholder the constructor gives to profession, gender, professionrolename and
     * guildrolename instead of null.
     */
    private final String nothing = "无";
    //提交数据类型
    private int dataType;
    //角色ID
    private String roleID;
    //角色名称
    private String roleName;
    //角色等级
    private String roleLevel;
    //角色创建时间
    private long roleCreateTime;
    //游戏区服编号
    private String serverID;
    //游戏区服名称
    private String serverName;
    //子游戏现有元宝
    private int money;
    //子游戏订单号
    private String orderId;
    //子游戏现有金币
    private String moneyNum;
    //公会ID
    private String guildId;
    //用户所在玩家帮派的名字
    private String guildName;
    //玩家帮派的等级
    private String guildLevel;
    //玩家帮派的帮主(长)
    private String guildLeader;

    //玩家的职业的id
    private int professionid;
    //玩家的职业
    private String profession;
    //玩家的性别
    private String gender;

    //玩家的专职ID
    private int professionroleid;
    //玩家的专职名称
    private String professionrolename;

    //玩家战力
    private long power;

    //vip等级
    private int vip;

    //玩家所在帮派贡献等级
    private int guildroleid;
    //玩家所在帮派贡献等级的名字
    private String guildrolename;

    //玩家转生等级
    private int reincarnationLevel;

    //玩家转生描述(第几次转生)
    private  int reincarnationDesc;

    /**
     * Sets defaults in groups: number-like strings get zero, descriptive strings get nothing, IDs,
     * names, orderId and the guild id, name and leader get null, and numeric fields get 0.
     * dataType, reincarnationLevel and reincarnationDesc are not assigned here and keep the int
     * default 0. That value matches none of the TYPE_ constants, so setDataType has to be called
     * before the record names an event.
     */
    public GRUserExtraData() {
        this.serverID = zero;
        // These start null, so their getters return null until the matching setter runs.
        this.serverName = null;
        this.roleName = null;
        this.roleLevel = null;
        this.roleID = null;
        this.orderId = null;
        this.money = 0;
        this.moneyNum = zero;
        this.roleCreateTime = 0;
        this.guildId=null;
        this.guildName=null;
        this.guildLevel=zero;
        this.guildLeader=null;
        this.power = 0;
        this.professionid = 0;
        this.profession = nothing;
        this.gender = nothing;
        this.professionroleid = 0;
        this.professionrolename = nothing;
        this.vip = 0;
        this.guildroleid = 0;
        this.guildrolename = nothing;
    }

    public int getGuildroleid() {
        return guildroleid;
    }

    /**
     *设置玩家所在帮派贡献等级
     */
    public GRUserExtraData setGuildroleid(int guildroleid) {
        this.guildroleid = guildroleid;
        return this;
    }

    public String getGuildrolename() {
        return guildrolename;
    }

    /**
     *设置玩家所在帮派贡献等级名称
     */
    public GRUserExtraData setGuildrolename(String guildrolename) {
        this.guildrolename = guildrolename;
        return this;
    }

    public int getDataType() {
        return dataType;
    }

    /**
     *设置 提交数据类型
     */
    public GRUserExtraData setDataType(int dataType) {
        // Accepts any int, but only 1 to 6 match the TYPE_ constants; for example TYPE_LEVEL_UP is
        // 4. Returning this lets calls chain: new
        // GRUserExtraData().setDataType(TYPE_ENTER_GAME).setRoleID("1001").setVip(3).
        this.dataType = dataType;
        return this;
    }

    public String getRoleID() {
        return roleID;
    }

    /**
     *设置roleID
     */
    public GRUserExtraData setRoleID(String roleID) {
        this.roleID = roleID;
        return this;
    }

    public String getRoleName() {
        return roleName;
    }

    /**
     * 设置角色名称
     */
    public GRUserExtraData setRoleName(String roleName) {
        this.roleName = roleName;
        return this;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    /**
     *设置角色等级
     */
    public GRUserExtraData setRoleLevel(String roleLevel) {
        // The level is held as a String, so a level of 35 is passed as "35"; the default is null,
        // not zero.
        this.roleLevel = roleLevel;
        return this;
    }

    public long getRoleCreateTime() {
        return roleCreateTime;
    }

    /**
     *设置角色创建时间
     */
    public GRUserExtraData setRoleCreateTime(long roleCreateTime) {
        // Stored as a long with no unit check; the constructor leaves it at 0.
        this.roleCreateTime = roleCreateTime;
        return this;
    }

    public String getServerID() {
        return serverID;
    }

    /**
     *设置游戏区服编号
     */
    public GRUserExtraData setServerID(String serverID) {
        this.serverID = serverID;
        return this;
    }

    public String getServerName() {
        return serverName;
    }

    /**
     *设置游戏区服名称
     */
    public GRUserExtraData setServerName(String serverName) {
        this.serverName = serverName;
        return this;
    }

    public int getMoney() {
        return money;
    }

    /**
     *设置子游戏现有元宝
     */
    public GRUserExtraData setMoney(int money) {
        // money is an int, while the coin count moneyNum is a separate String that defaults to
        // "0"; neither is derived from the other.
        this.money = money;
        return this;
    }

    public String getOrderId() {
        return orderId;
    }

    /**
     * 设置订单id
     */
    public GRUserExtraData setOrderId(String orderId) {
        this.orderId = orderId;
        return this;
    }

    public String getMoneyNum() {
        return moneyNum;
    }

    /**
     *设置子游戏现有金币
     */
    public GRUserExtraData setMoneyNum(String moneyNum) {
        // Any string is accepted; passing null replaces the "0" default with null.
        this.moneyNum = moneyNum;
        return this;
    }

    public String getGuildId() {
        return guildId;
    }


    /**
     *设置公会ID
     */
    public GRUserExtraData setGuildId(String guildId) {
        this.guildId=guildId;
        return this;
    }

    public String getGuildName() {
        return guildName;
    }

    /**
     *设置用户所在玩家帮派的名字
     */
    public GRUserExtraData setGuildName(String guildName) {
        this.guildName=guildName;
        return this;
    }

    public String getGuildLevel() {
        return guildLevel;
    }

    /**
     *设置玩家帮派的等级
     */
    public GRUserExtraData setGuildLevel(String guildLevel) {
        // Unlike the int guildroleid, the guild level is a String and defaults to "0".
        this.guildLevel=guildLevel;
        return this;
    }

    public String getGuildLeader() {
        return guildLeader;
    }

    /**
     *设置玩家帮派的帮主(长)
     */
    public GRUserExtraData setGuildLeader(String guildLeader) {
        this.guildLeader=guildLeader;
        return this;
    }

    public long getPower() {
        return power;
    }

    /**
     *设置玩家当前的战力
     */
    public GRUserExtraData setPower(long power) {
        // Kept as a long, so values above the int limit of 2147483647 fit without overflow.
        this.power = power;
        return this;
    }

    public int getProfessionid() {
        return professionid;
    }

    /**
     *设置玩家的职业的id
     */
    public GRUserExtraData setProfessionid(int professionid) {
        this.professionid = professionid;
        return this;
    }

    public String getProfession() {
        return profession;
    }

    /**
     *设置玩家的职业
     */
    public GRUserExtraData setProfession(String profession) {
        this.profession = profession;
        return this;
    }

    public String getGender() {
        return gender;
    }

    /**
     *设置玩家的性别
     */
    public GRUserExtraData setGender(String gender) {
        this.gender = gender;
        return this;
    }

    public int getProfessionroleid() {
        return professionroleid;
    }

    /**
     *设置玩家的专职ID
     */
    public GRUserExtraData setProfessionroleid(int professionroleid) {
        this.professionroleid = professionroleid;
        return this;
    }

    public String getProfessionrolename() {
        return professionrolename;
    }

    /**
     *设置玩家的专职名称
     */
    public GRUserExtraData setProfessionrolename(String professionrolename) {
        this.professionrolename = professionrolename;
        return this;
    }

    public int getVip() {
        return vip;
    }


    /**
     *设置VIP等级
     */
    public GRUserExtraData setVip(int vip) {
        this.vip = vip;
        return this;
    }

    public int getReincarnationLevel() {
        return reincarnationLevel;
    }

    /**
     *设置转生等级
     */
    public GRUserExtraData setReincarnationLevel(int reincarnationLevel) {
        // The constructor does not set this, so it reads 0 until this setter is called.
        this.reincarnationLevel = reincarnationLevel;
        return this;
    }

    public int getReincarnationDesc() {
        return reincarnationDesc;
    }

    /**
     *设置转生描述(第几次转生)
     */
    public GRUserExtraData setReincarnationDesc(int reincarnationDesc) {
        // Also left out of the constructor, so it reads 0 until set.
        this.reincarnationDesc = reincarnationDesc;
        return this;
    }

    @Override
    public String toString() {
        // Concatenates the fields in a fixed order from dataType to guildrolename. Null strings
        // print as "null", so a fresh instance shows roleID=null, serverID=0 and dataType=0.
        return "GRUserExtraData [dataType=" + dataType + ", roleID=" + roleID + ", roleName=" + roleName
                + ", roleLevel=" + roleLevel + ", roleCreateTime=" + roleCreateTime + ", serverID=" + serverID
                + ", serverName=" + serverName + ", orderId=" + orderId + ", money=" + money + ", moneyNum="
                + moneyNum + ", guildId=" + guildId + ", guildName=" + guildName + ", guildLevel=" + guildLevel
                + ", guildLeader=" + guildLeader + ", professionid=" + professionid
                + ", profession=" + profession + ", gender=" + gender + ", professionroleid="
                + professionroleid + ", professionrolename=" + professionrolename + ", power=" + power + ", vip=" +
                vip+ ", guildroleid=" +guildroleid+ ", guildrolename=" +guildrolename+ "]";
    }
}
