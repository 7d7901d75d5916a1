// Stand-in for the Herewhite/Netless whiteboard SDK (not served): what changed in a room (null parts
// did not change).
package com.herewhite.sdk.domain;

public class RoomState {
    private final SceneState sceneState;
    private final MemberState memberState;

    public RoomState(SceneState sceneState, MemberState memberState) {
        this.sceneState = sceneState;
        this.memberState = memberState;
    }

    public SceneState getSceneState() {
        return sceneState;
    }

    public MemberState getMemberState() {
        return memberState;
    }
}
