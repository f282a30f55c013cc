/*
 * Mutable pair of an icon resource id and a checked flag; PlayerAdapter reads both, and after
 * construction the flag changes only through setIsChecked.
 */
package com.my.true8.model;

/**
 * 选择界面的一个玩家头像
 */
public class PlayerData {
	private int playerIconResId;
	private boolean isChecked;

	public PlayerData() {
	}

	public PlayerData(int playerIconResId, boolean isChecked) {
		this.playerIconResId = playerIconResId;
		this.isChecked = isChecked;
	}

	public int getPlayerIconResId() {
		return playerIconResId;
	}

	public void setPlayerIconResId(int playerIconResId) {
		this.playerIconResId = playerIconResId;
	}

	public boolean getIsChecked() {
		return isChecked;
	}

	public void setIsChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
}
