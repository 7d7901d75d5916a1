/*
 * Enumerates online states with fixed integer codes 0 to 5 and maps raw codes back to constants.
 */
package com.netease.nim.uikit.api.model.main;

/**
 * 在线状态枚举
 */
public enum OnlineStateCode{
	Online(0),
	living(1),
	Offline(2),
	gaming(3),
	watch(4),
	ready(5);
	private int value = 0;
	private OnlineStateCode(int value) {
		this.value = value;
	}
	public int getValue() {
		return value;
	}

	/**
	 * Codes outside 1 to 5 fall to the default branch, so 0 and unknown values such as 7 or -1 all
	 * become Online.
	 */
	public static OnlineStateCode getOnlineStateCode(int value){
		OnlineStateCode codeType;
		switch (value){
			case 1:
				codeType = living;
				break;
			case 2:
				codeType = Offline;
				break;
			case 3:
				codeType = gaming;
				break;
			case 4:
				codeType = watch;
				break;
			case 5:
				codeType = ready;
				break;
			default:
				codeType = Online;
		}
		return codeType;
	}
}
