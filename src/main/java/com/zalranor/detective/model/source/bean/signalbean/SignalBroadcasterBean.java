/*
 * Bundles one broadcaster response with an optional list of relation beans; only the relations
 * carry a nullability mark, the broadcaster field does not.
 */
package com.zalranor.detective.model.source.bean.signalbean;

import androidx.annotation.Nullable;

import com.zalranor.detective.model.source.response.BroadcastersResponse;

import java.util.List;

public class SignalBroadcasterBean {
    private BroadcastersResponse broadcaster;
    /**
     * Marked nullable, so readers of getRelations must handle a missing list as well as an empty
     * one.
     */
    @Nullable
    private List<SignalRelationBean> relations;

    @Nullable
    public List<SignalRelationBean> getRelations() {
        return relations;
    }

    public void setRelations(@Nullable List<SignalRelationBean> relations) {
        this.relations = relations;
    }

    public BroadcastersResponse getBroadcaster() {
        return broadcaster;
    }

    public void setBroadcaster(BroadcastersResponse broadcaster) {
        this.broadcaster = broadcaster;
    }
}
