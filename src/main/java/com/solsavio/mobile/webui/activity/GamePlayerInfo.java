/*
 * Holds the player's role id and name and the server id and name as plain strings; each field is
 * null until its setter is called, and the setters accept any value, including null.
 */
package com.solsavio.mobile.webui.activity;

/**
 * Role and server of the player, as reported by the web game through playerInfo.
 */
public class GamePlayerInfo {

    private String roleId;
    private String roleName;
    private String serverId;
    private String serverName;

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }
}
