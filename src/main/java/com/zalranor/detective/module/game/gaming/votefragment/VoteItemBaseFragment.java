/*
 * Base for vote question pages. The host sets the question and the completion callback before the
 * page loads, and each subclass reports its answer as text through getAnswer.
 */
package com.zalranor.detective.module.game.gaming.votefragment;

import com.zalranor.detective.DetectiveMessages;
import com.zalranor.detective.DetectiveProto;
import com.zalranor.detective.base.BaseFragment;
import com.zalranor.detective.model.callback.SimpleCallback2;

public abstract class VoteItemBaseFragment extends BaseFragment {
    protected DetectiveMessages.ChoiceOption voteItem;

    /**
     * Set by subclasses; VoteChoiceItemFragment fills it from the item's action.
     */
    protected DetectiveProto.QuestionType voteType;

    protected SimpleCallback2 callback;

    public DetectiveMessages.ChoiceOption getVoteItem() {
        return voteItem;
    }

    public void setVoteItem(DetectiveMessages.ChoiceOption voteItem) {
        this.voteItem = voteItem;
    }

    public abstract String getAnswer(boolean emptyToast);

    public void setCallback(SimpleCallback2 callback) {
        this.callback = callback;
    }

    /**
     * Subclasses check this first in initView and loadData and skip setup when no item was set.
     */
    protected boolean isDataMissing() {
        if (voteItem == null) {
            return true;
        }
        return false;
    }
}
