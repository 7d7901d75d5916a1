// Stand-in for the Herewhite/Netless whiteboard SDK (not served): the scene a room shows.
package com.herewhite.sdk.domain;

public class SceneState {
    private final String scenePath;

    public SceneState(String scenePath) {
        this.scenePath = scenePath;
    }

    public String getScenePath() {
        return scenePath;
    }
}
