/*
 * Section list entry that is either a header row built from a flag and text, or a member row that
 * wraps one club member item. getHeader and getMember expose the inherited header and t fields.
 */
package com.zalranor.detective.model.source.bean;

import com.chad.library.adapter.base.entity.SectionEntity;
import com.zalranor.detective.model.source.response.ClubMembersResponse;

public class ClubMemberBean extends SectionEntity<ClubMembersResponse.ItemResponse> {

    public ClubMemberBean(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public ClubMemberBean(ClubMembersResponse.ItemResponse member) {
        super(member);
    }

    public String getHeader() {
        return header;
    }

    public ClubMembersResponse.ItemResponse getMember() {
        return t;
    }
}
