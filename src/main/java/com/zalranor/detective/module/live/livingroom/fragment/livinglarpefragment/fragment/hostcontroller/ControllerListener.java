package com.zalranor.detective.module.live.livingroom.fragment.livinglarpefragment.fragment.hostcontroller;

/**
 * What the host's larp controller panel asks of the larp room.
 */
public interface ControllerListener {
    boolean isPrivateChatEnabled();

    /** Opens the scene list to switch the round's scene. */
    void changeRound();

    /** Asks the host for input of the given type (1: round title, 3: count-down). */
    void selectMode(int type);

    void resetRound();

    void openPlaceManage();

    void dispatchPlaybook();

    void attrManage();

    void endLarp();

    /** A request of the panel went through. */
    void onRequestSuccess();
}
