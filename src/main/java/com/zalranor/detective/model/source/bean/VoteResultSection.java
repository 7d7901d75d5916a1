/*
 * Wraps a VoteOptionBean as a section list entry, either as a header row carrying text or as a
 * content row carrying the option.
 */
package com.zalranor.detective.model.source.bean;

import com.chad.library.adapter.base.entity.SectionEntity;

public class VoteResultSection extends SectionEntity<VoteOptionBean> {
    public VoteResultSection(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public VoteResultSection(VoteOptionBean player) {
        super(player);
    }
}
