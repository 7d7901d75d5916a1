/*
 * Request body for CommonSource.taskMark. The constructor sets the mark, and the two constants are
 * ready-made values for it.
 */
package com.netease.nim.uikit.netease_extension.net.bean;

public class UserTaskMarkBean {

    public static final String FIRST_CLUB_CHAT = "first_club_chat";

    public static final String FIRST_SHARE_INTER = "first_share_interactive_room";

    public UserTaskMarkBean(String mark) {
        this.mark = mark;
    }

    /**
     * 打标类型
     */
    private String mark;


}
