package com.selvevik.game.api.common;

/**
 * A game role the game reports.
 */
public class LHRole {

	private String roleName;

	/**
	 * Null until the game sets it.
	 */
	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}
}
