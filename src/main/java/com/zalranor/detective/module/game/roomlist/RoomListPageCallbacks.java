/*
 * Lets the host activity pass toolbar taps and refresh requests to a page.
 */
package com.zalranor.detective.module.game.roomlist;

public interface RoomListPageCallbacks {

    void onRightAction();

    void onRefresh();
}
