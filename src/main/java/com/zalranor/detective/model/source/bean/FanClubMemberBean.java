/*
 * Section list entry that is either a header row with text or a row that wraps one TeamMember.
 * getHeader and getMember expose the inherited fields.
 */
package com.zalranor.detective.model.source.bean;

import com.chad.library.adapter.base.entity.SectionEntity;
import com.netease.nimlib.sdk.team.model.TeamMember;

public class FanClubMemberBean extends SectionEntity<TeamMember> {

    public FanClubMemberBean(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public FanClubMemberBean(TeamMember member) {
        super(member);
    }

    public String getHeader() {
        return header;
    }

    public TeamMember getMember() {
        return t;
    }
}
