/*
 * List entry for one index that can optionally carry a broadcaster response and a character entry.
 * The index alone decides the row type reported to a multi-type list.
 */
package com.zalranor.detective.model.source.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.zalranor.detective.model.source.response.BroadcastersResponse;
import com.zalranor.detective.model.source.response.LarpRoomPlaybookResponse;

public class LarpPlayerBean implements MultiItemEntity {
    public static final int TYPE_HOST = 0, TYPE_LEFT = 2, TYPE_RIGHT = 1;
    private int idx;
    private BroadcastersResponse broadcaster;
    private LarpRoomPlaybookResponse.PlaybookResponse.CharactersBean charactersBean;

    public LarpPlayerBean(int idx) {
        this.idx = idx;
    }

    public int getIdx() {
        return idx;
    }

    public void setIdx(int idx) {
        this.idx = idx;
    }

    public BroadcastersResponse getBroadcaster() {
        return broadcaster;
    }

    public void setBroadcaster(BroadcastersResponse broadcaster) {
        this.broadcaster = broadcaster;
    }

    public LarpRoomPlaybookResponse.PlaybookResponse.CharactersBean getCharactersBean() {
        return charactersBean;
    }

    public void setCharactersBean(LarpRoomPlaybookResponse.PlaybookResponse.CharactersBean charactersBean) {
        this.charactersBean = charactersBean;
    }

    @Override
    public int getItemType() {
        // Index 0 maps to TYPE_HOST, odd indexes to TYPE_LEFT and other even ones to TYPE_RIGHT.
        // For example, idx 3 gives 3 % 2 == 1, so TYPE_LEFT, and idx 4 gives TYPE_RIGHT. A
        // negative odd index has remainder -1, so it falls to TYPE_RIGHT.
        if (idx == 0)
            return TYPE_HOST;
        else {
            return idx % 2 == 1 ? TYPE_LEFT : TYPE_RIGHT;
        }
    }
}
