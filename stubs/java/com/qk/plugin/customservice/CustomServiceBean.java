package com.qk.plugin.customservice;

/** Stand-in for the customer-service plugin's user and role data, set by reflection. */
public class CustomServiceBean {
    public String uid;
    public String username;
    public String productCode;
    public String roleBalance;
    public String roleId;
    public String roleName;
    public String rolePartyName;
    public String roleServerName;
    public String vipLevel;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public void setRoleBalance(String roleBalance) {
        this.roleBalance = roleBalance;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRolePartyName(String rolePartyName) {
        this.rolePartyName = rolePartyName;
    }

    public void setRoleServerName(String roleServerName) {
        this.roleServerName = roleServerName;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }
}
