// Stand-in for the XG SDK (an event and sign-in service, not rebuilt): the role sent with events.
package com.xgsdk.client.api.entity;

public class RoleInfo {
    private String uid;
    private String roleId;
    private String roleName;
    private String roleType;
    private String roleLevel;
    private String roleVipLevel;
    private String gender;
    private String partyName;
    private String serverId;
    private String serverName;
    private String zoneId;
    private String zoneName;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleType(String roleType) {
        this.roleType = roleType;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleVipLevel(String roleVipLevel) {
        this.roleVipLevel = roleVipLevel;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public String getRoleId() {
        return roleId;
    }
}
