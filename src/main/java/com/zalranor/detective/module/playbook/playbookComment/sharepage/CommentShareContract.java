/*
 * Defines how the comment share page and its presenter talk: the presenter fetches playbook detail
 * and the comment summary by playbook id, and the view receives each result through its own
 * display method.
 */
package com.zalranor.detective.module.playbook.playbookComment.sharepage;

import com.zalranor.detective.base.ResultCallback2;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.source.response.PlayBookDetailResponse;
import com.zalranor.detective.model.source.response.PlaybookCommentResponse;

public interface CommentShareContract {
    interface Presenter extends VoidCallback {
        //获取剧本 用于贴脚本图和封面
        void getPlaybookDetail(String playbookID);

        //获取评论 用于显示评分人数和总评分
        void getPlaybookComment(String playbookID);
    }

    //用于显示数据
    interface View2 extends ResultCallback2<Presenter> {

        //更新脚本数据
        void showPlaybookDetail(PlayBookDetailResponse response);

        //显示脚本评分
        void showComment(PlaybookCommentResponse response);
    }
}
