package com.netease.nim.uikit;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GlideAppTest {

    @Test
    public void glideAppHandsOutTheAppsRequestManager() {
        // Without the module Glide's processor builds from UIKitGlideModule, Glide hands out a
        // plain RequestManager and GlideApp.with fails on the cast to GlideRequests.
        GlideRequests requests = GlideApp.with(RuntimeEnvironment.getApplication());
        assertEquals(GlideRequests.class, requests.getClass());
    }
}
