/*
 * Role data the game passes to QGManager.pay. PayActivity sends roleId, roleName and serverName
 * with the order, and every field is a string that stays null until set.
 */
package com.fenrotec.entity;

/**
 * The game's role that pays or asks for customer service.
 */
public final class QGRoleInfo {
	private String roleId;
	private String roleName;
	private String roleLevel;
	private String serverName;
	private String vipLevel;
	private String balance;
	private String partyName;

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

	public void setRoleLevel(String roleLevel) {
		this.roleLevel = roleLevel;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getVipLevel() {
		return vipLevel;
	}

	public void setVipLevel(String vipLevel) {
		this.vipLevel = vipLevel;
	}

	public String getBalance() {
		return balance;
	}

	public String getPartyName() {
		return partyName;
	}
}
