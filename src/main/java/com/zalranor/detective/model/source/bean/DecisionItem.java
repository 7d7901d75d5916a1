/*
 * List entry that wraps one CaseReport together with an item type, an expiry value and a stopped
 * flag. The report must be non-null before getDecisionId or getExpireInUse is called, because both
 * read from it.
 */
package com.zalranor.detective.model.source.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.zalranor.detective.DetectiveMessages;

public class DecisionItem implements MultiItemEntity {
    public static final int TYPE_CHOOSE = 0;
    public static final int TYPE_SHOW = 1;

    private DetectiveMessages.CaseReport decision;

    private int expireIn;
    private int expireInUse =-1;
    private int itemType;
    private boolean stoped = false;


    public DecisionItem(int itemType, DetectiveMessages.CaseReport decision) {
        this.itemType = itemType;
        this.decision = decision;
    }

    public String getDecisionId() {
        return decision.getTitle();
    }

    public DetectiveMessages.CaseReport getDecision() {
        return decision;
    }

    public void setDecision(DetectiveMessages.CaseReport decision) {
        this.decision = decision;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public int getExpireIn() {
        return expireIn;
    }

    public void setExpireIn(int expireIn) {
        this.expireIn = expireIn;
    }

    /**
     * Lazily seeds expireInUse from the report's year the first time it is read while it is still
     * -1, and then returns the stored value. For example, a report year of 30 gives 30, and a
     * later setExpireInUse(12) makes it return 12. Setting -1 makes the next read reload the value
     * from the report.
     */
    public int getExpireInUse() {
        if (expireInUse==-1){
            expireInUse = decision.getYear();
        }
        return expireInUse;
    }

    public void setExpireInUse(int expireInUse) {
        this.expireInUse = expireInUse;
    }

    public boolean isStoped() {
        return stoped;
    }

    public void setStoped(boolean stoped) {
        this.stoped = stoped;
    }

}
