package com.zalranor.detective.module.game.waitroom;

import kotlin.Metadata;

import com.zalranor.detective.Protocol;

// Maps NoticeStyle ordinals to the case numbers used by switches over it.
@Metadata
public final class ArStyleSwitchMap {
    public static final int[] $SwitchMap$com$zalranor$detective$Protocol$NoticeStyle = new int[Protocol.NoticeStyle.values().length];

    static {
        // Case numbers start at 1 so that 0, the array default, marks any constant not listed
        // here.
        $SwitchMap$com$zalranor$detective$Protocol$NoticeStyle[Protocol.NoticeStyle.Simple.ordinal()] = 1;
        $SwitchMap$com$zalranor$detective$Protocol$NoticeStyle[Protocol.NoticeStyle.Toast.ordinal()] = 2;
        $SwitchMap$com$zalranor$detective$Protocol$NoticeStyle[Protocol.NoticeStyle.UNRECOGNIZED.ordinal()] = 3;
    }
}
