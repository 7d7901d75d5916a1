package com.zalranor.detective.module.playbook.praise;

import com.zalranor.detective.base.ResultCallback2;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.source.response.PlaybookPraiseResponse;

/**
 * 表扬榜单页面
 */
public interface PlaybookPraiseContract {
    /**
     * Besides VoidCallback, it adds one request method that takes either a playbook id or an
     * author id.
     */
    interface Presenter extends VoidCallback {
        /**
         * 加载表扬榜单
         * @param playbookId 剧本id
         * @param authorId 作者id
         * @param page 页码
         */
        void loadPraises(String playbookId, String authorId, int page);
    }

    interface View2 extends ResultCallback2<Presenter> {
        /**
         * 显示表扬榜单
         * @param response 服务器返回的表扬榜单
         */
        void showPraiseRanking(PlaybookPraiseResponse response);
    }


}
