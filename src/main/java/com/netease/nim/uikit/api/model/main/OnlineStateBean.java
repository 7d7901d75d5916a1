/*
 * Holds one user's online status code, display text and optional room id, and decides whether the
 * status should count as an in-room activity.
 */
package com.netease.nim.uikit.api.model.main;

import android.text.TextUtils;

import androidx.annotation.Nullable;

/**
 * 在线状态描述
 */
public class OnlineStateBean {

	/**
	 *  直播/游戏状态，参见OnlineStateCode
	 */
	private int onlineStatus = OnlineStateCode.Offline.getValue();
	/**
	 * 展示的内容
	 */
	private String displayContent = "";

	/**
	 * 房间号
	 */
	@Nullable
	private String roomId;

	public int getOnlineStatus() {
		return onlineStatus;
	}

	public void setOnlineStatus(int onlineStatus) {
		this.onlineStatus = onlineStatus;
	}

	public String getDisplayContent() {
		return displayContent;
	}

	public void setDisplayContent(String displayContent) {
		this.displayContent = displayContent;
	}

	@Nullable
	public String getRoomId() {
		return roomId;
	}

	public void setRoomId(@Nullable String roomId) {
		this.roomId = roomId;
	}

	/**
	 * True only when roomId is non-empty and the code maps to gaming, ready, watch or living; for
	 * example status 3 with room id "r1" gives true, status 3 with a null room id gives false, and
	 * Online, Offline or unknown codes give false.
	 */
	public boolean hasCustomStatus(){
		if (!TextUtils.isEmpty(roomId)){
			switch (OnlineStateCode.getOnlineStateCode(onlineStatus)){
				case gaming:
				case ready:
				case watch:
				case living:
					return true;
				default:
					return false;
			}
		}else{
			return false;
		}
	}
}
