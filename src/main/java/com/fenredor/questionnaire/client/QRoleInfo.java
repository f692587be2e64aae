/*
 * Holds the player's role in one shared, mutable instance. Plain getters and setters let the game
 * fill in level, VIP level, account, zone, server, mission, party and similar fields one at a
 * time. Nothing here checks or couples the fields.
 */
package com.fenredor.questionnaire.client;

/**
 * The player's role, filled by the game and sent with every questionnaire request.
 */
public class QRoleInfo {
	/**
	 * The single shared copy, read and written directly by whoever holds it. For example, the
	 * questionnaire test sets roleId to "role-7" and roleLevel to 12 here before refreshing. It
	 * then expects "role=role-7" in the logged fresh event. Because the field is static and not
	 * final, it can also be replaced as a whole.
	 */
	public static QRoleInfo instance = new QRoleInfo();

	/**
	 * Numeric fields start at 0 and string fields at null until the game sets them. Anything that
	 * reads the role must therefore accept 0 and null for values not yet filled.
	 */
	private int roleLevel = 0;
	private int roleVipLevel = 0;
	private int ageInGame = 0;
	/**
	 * The string fields have no format rules here, so any text, empty text or null is stored as
	 * given.
	 */
	private String account = null;
	private String roleId = null;
	private String roleName = null;
	private String roleType = null;
	private String zoneId = null;
	private String zoneName = null;
	private String serverId = null;
	private String serverName = null;
	private String gender = null;
	private String missionId = null;
	private String missionName = null;
	private String partyName = null;

	public int getRoleLevel() {
		return roleLevel;
	}
	public void setRoleLevel(int roleLevel) {
		this.roleLevel = roleLevel;
	}
	public int getRoleVipLevel() {
		return roleVipLevel;
	}
	public void setRoleVipLevel(int roleVipLevel) {
		this.roleVipLevel = roleVipLevel;
	}
	public int getAgeInGame() {
		return ageInGame;
	}
	public void setAgeInGame(int ageInGame) {
		this.ageInGame = ageInGame;
	}
	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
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
	public String getRoleType() {
		return roleType;
	}
	public void setRoleType(String roleType) {
		this.roleType = roleType;
	}
	public String getZoneId() {
		return zoneId;
	}
	public void setZoneId(String zoneId) {
		this.zoneId = zoneId;
	}
	public String getZoneName() {
		return zoneName;
	}
	public void setZoneName(String zoneName) {
		this.zoneName = zoneName;
	}
	public String getServerId() {
		return serverId;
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
	public String getGender() {
		return gender;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public String getMissionId() {
		return missionId;
	}
	public void setMissionId(String missionId) {
		this.missionId = missionId;
	}
	public String getMissionName() {
		return missionName;
	}
	public void setMissionName(String missionName) {
		this.missionName = missionName;
	}
	public String getPartyName() {
		return partyName;
	}
	public void setPartyName(String partyName) {
		this.partyName = partyName;
	}
}
