/*
 * Mutable bean holding one player's display name, player id and avatar string for vote lookups;
 * avatar starts as an empty string, while name and id start as null until set.
 */
package com.zalranor.detective.module.game.gaming.gamerealkiller;

public class PlayerVoteInfo {

	private String name;
	private String playerId;
	private String avatar = "";

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPlayerId() {
		return playerId;
	}

	public void setPlayerId(String playerId) {
		this.playerId = playerId;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
}
