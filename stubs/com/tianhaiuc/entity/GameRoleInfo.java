package com.tianhaiuc.entity;

/**
 * Stand-in for the channel SDK's role entity: keeps what the game sets.
 */
public class GameRoleInfo {
	private String serverID, serverName, gameRoleID, gameRoleName, vipLevel, gameUserLevel, roleCreateTime, gameRoleGender;

	public void setServerID(String value) {
		serverID = value;
	}

	public void setServerName(String value) {
		serverName = value;
	}

	public void setGameRoleID(String value) {
		gameRoleID = value;
	}

	public void setGameRoleName(String value) {
		gameRoleName = value;
	}

	public void setVipLevel(String value) {
		vipLevel = value;
	}

	public void setGameUserLevel(String value) {
		gameUserLevel = value;
	}

	public void setRoleCreateTime(String value) {
		roleCreateTime = value;
	}

	public void setGameRoleGender(String value) {
		gameRoleGender = value;
	}

	@Override
	public String toString() {
		return "role{server=" + serverID + ":" + serverName + ", id=" + gameRoleID + ", name=" + gameRoleName + ", vip=" + vipLevel
				+ ", level=" + gameUserLevel + ", created=" + roleCreateTime + ", gender=" + gameRoleGender + "}";
	}
}
