package com.obneno.mediakit.utils;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

public class AudioMergerTest {

    @Test
    public void eachStatusConstantNamesItsOwnState() {
        assertEquals(7, new HashSet<>(Arrays.asList(AudioMerger.KMERGER_STATUS_IDLE, AudioMerger.KMERGER_STATUS_PREPARING,
                AudioMerger.KMERGER_STATUS_PREPARED, AudioMerger.KMERGER_STATUS_RECORDING, AudioMerger.KMERGER_STATUS_PAUSE,
                AudioMerger.KMERGER_STATUS_STOP, AudioMerger.KMERGER_STATUS_ERROR)).size());
    }
}
