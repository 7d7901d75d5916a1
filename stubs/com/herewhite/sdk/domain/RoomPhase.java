// Stand-in for the Herewhite/Netless whiteboard SDK (not served): connection phase of a room.
package com.herewhite.sdk.domain;

public enum RoomPhase {
    connecting, connected, disconnecting, disconnected
}
