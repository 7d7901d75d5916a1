/*
 * Lookup tables that turn the ordinal of constants from five Zego Express enums into small codes
 * starting at 1, filled once when the class loads. Each array is sized to the full count of its
 * enum's constants, so any constant not assigned below reads 0. That 0 lets a lookup tell a listed
 * constant from an unlisted one. A lookup indexes the array with a constant's ordinal().
 */
package com.zalranor.detective.utils.audio3;

import im.zego.zegoexpress.constants.ZegoAudioEffectPlayState;
import im.zego.zegoexpress.constants.ZegoMediaPlayerState;
import im.zego.zegoexpress.constants.ZegoRoomState;
import im.zego.zegoexpress.constants.ZegoStreamQualityLevel;
import im.zego.zegoexpress.constants.ZegoUpdateType;

/**
 * Zego 参数映射类
 */
public final class ZegoSwitchMap {
    /**
     * Codes run from 1 for DIE to 5 for EXCELLENT, so a higher code means better stream quality.
     */
    public static final int[] $SwitchMap$im$zego$zegoexpress$constants$ZegoStreamQualityLevel = new int[ZegoStreamQualityLevel.values().length];
    public static final int[] $SwitchMap$im$zego$zegoexpress$constants$ZegoUpdateType;
    public static final int[] $SwitchMap$im$zego$zegoexpress$constants$ZegoUpdateType$;
    public static final int[] $SwitchMap$im$zego$zegoexpress$constants$ZegoRoomState;
    public static final int[] $SwitchMap$im$zego$zegoexpress$constants$ZegoAudioEffectPlayState;
    public static final int[] $SwitchMap$im$zego$zegoexpress$constants$ZegoMediaPlayerState;

    static {
        $SwitchMap$im$zego$zegoexpress$constants$ZegoStreamQualityLevel[ZegoStreamQualityLevel.DIE.ordinal()] = 1;
        $SwitchMap$im$zego$zegoexpress$constants$ZegoStreamQualityLevel[ZegoStreamQualityLevel.BAD.ordinal()] = 2;
        $SwitchMap$im$zego$zegoexpress$constants$ZegoStreamQualityLevel[ZegoStreamQualityLevel.MEDIUM.ordinal()] = 3;
        $SwitchMap$im$zego$zegoexpress$constants$ZegoStreamQualityLevel[ZegoStreamQualityLevel.GOOD.ordinal()] = 4;
        $SwitchMap$im$zego$zegoexpress$constants$ZegoStreamQualityLevel[ZegoStreamQualityLevel.EXCELLENT.ordinal()] = 5;
        // The two ZegoUpdateType tables hold identical entries, ADD as 1 and DELETE as 2, and
        // either can serve a lookup.
        $SwitchMap$im$zego$zegoexpress$constants$ZegoUpdateType = new int[ZegoUpdateType.values().length];
        $SwitchMap$im$zego$zegoexpress$constants$ZegoUpdateType[ZegoUpdateType.ADD.ordinal()] = 1;
        $SwitchMap$im$zego$zegoexpress$constants$ZegoUpdateType[ZegoUpdateType.DELETE.ordinal()] = 2;
        $SwitchMap$im$zego$zegoexpress$constants$ZegoUpdateType$ = new int[ZegoUpdateType.values().length];
        $SwitchMap$im$zego$zegoexpress$constants$ZegoUpdateType$[ZegoUpdateType.ADD.ordinal()] = 1;
        $SwitchMap$im$zego$zegoexpress$constants$ZegoUpdateType$[ZegoUpdateType.DELETE.ordinal()] = 2;
        $SwitchMap$im$zego$zegoexpress$constants$ZegoRoomState = new int[ZegoRoomState.values().length];
        // Three room states get codes; any ZegoRoomState constant not named here reads 0.
        $SwitchMap$im$zego$zegoexpress$constants$ZegoRoomState[ZegoRoomState.DISCONNECTED.ordinal()] = 1;
        $SwitchMap$im$zego$zegoexpress$constants$ZegoRoomState[ZegoRoomState.CONNECTED.ordinal()] = 2;
        $SwitchMap$im$zego$zegoexpress$constants$ZegoRoomState[ZegoRoomState.CONNECTING.ordinal()] = 3;
        // In this table and the media player table, only NO_PLAY and PLAY_ENDED get codes, 1 and
        // 2; every other play state reads 0.
        $SwitchMap$im$zego$zegoexpress$constants$ZegoAudioEffectPlayState = new int[ZegoAudioEffectPlayState.values().length];
        $SwitchMap$im$zego$zegoexpress$constants$ZegoAudioEffectPlayState[ZegoAudioEffectPlayState.NO_PLAY.ordinal()] = 1;
        $SwitchMap$im$zego$zegoexpress$constants$ZegoAudioEffectPlayState[ZegoAudioEffectPlayState.PLAY_ENDED.ordinal()] = 2;
        $SwitchMap$im$zego$zegoexpress$constants$ZegoMediaPlayerState = new int[ZegoMediaPlayerState.values().length];
        $SwitchMap$im$zego$zegoexpress$constants$ZegoMediaPlayerState[ZegoMediaPlayerState.NO_PLAY.ordinal()] = 1;
        $SwitchMap$im$zego$zegoexpress$constants$ZegoMediaPlayerState[ZegoMediaPlayerState.PLAY_ENDED.ordinal()] = 2;
    }
}
