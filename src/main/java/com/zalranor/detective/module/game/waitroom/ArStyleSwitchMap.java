/*
 * Filled once when the class loads, so a lookup by a DisplayType ordinal gives a fixed case number
 * even if the enum's constants are later reordered.
 */
package com.zalranor.detective.module.game.waitroom;

import kotlin.Metadata;

import com.zalranor.detective.DetectiveMessages;

// Maps DisplayType ordinals to the case numbers used by switches over it.
@Metadata
public final class ArStyleSwitchMap {
    /**
     * Sized to the enum's constant count; any constant not set in the static block reads as 0,
     * which matches no case.
     */
    public static final int[] $SwitchMap$com$zalranor$detective$DetectiveMessages$DisplayType = new int[DetectiveMessages.DisplayType.values().length];

    static {
        // Simple gets 1, Toast gets 2 and UNRECOGNIZED gets 3, each stored at that constant's
        // ordinal.
        $SwitchMap$com$zalranor$detective$DetectiveMessages$DisplayType[DetectiveMessages.DisplayType.Simple.ordinal()] = 1;
        $SwitchMap$com$zalranor$detective$DetectiveMessages$DisplayType[DetectiveMessages.DisplayType.Toast.ordinal()] = 2;
        $SwitchMap$com$zalranor$detective$DetectiveMessages$DisplayType[DetectiveMessages.DisplayType.UNRECOGNIZED.ordinal()] = 3;
    }
}
