/*
 * Defines the reading screen's contract on top of the read-background contract: the presenter
 * loads rules, story sections, per-character chapters and locally cached cases and saves marks,
 * and the view receives story content, case task info and a notice once a mark is saved.
 */
package com.zalranor.detective.module.game.gaming.playbook.gamingplaybook.gameread;

import com.zalranor.detective.DetectiveMessages;
import com.zalranor.detective.model.source.bean.CaseMarkBean;
import com.zalranor.detective.model.source.response.CaseTaskInfoResponse;
import com.zalranor.detective.module.game.gaming.playbook.gamingplaybook.contract.ReadBackgroundContract;

public interface ReadContract {


    /**
     * ReadPresenter registers itself through setPresenter, which View2 inherits with this file's
     * Presenter as its type parameter.
     */
    interface View2 extends ReadBackgroundContract.ReadBackgroundView<Presenter> {

        /**
         * 显示剧本内容
         */
        void showContent(DetectiveMessages.StoryResponse storyResponse);

        /**
         * 显示案件任务信息
         */
        void showCaseTaskInfo(CaseTaskInfoResponse taskInfoResponse);

        /**
         * 保存标签回调
         */
        void onMarkSaved();

    }

    interface Presenter extends ReadBackgroundContract.ReadBackgroundPresenter {

        /**
         * 加载规则数据
         */
        void loadPageData(DetectiveMessages.GetRulesRequest req);

        /**
         * 加载页面数据
         */
        void loadSectionData(DetectiveMessages.GetStoryRequest req);

        /**
         * 按角色加载剧本内容
         *
         * @param withClues 是否附带线索
         */
        void loadChapterByTag(String character, boolean withClues);

        /**
         * 加载本地案件
         */
        void loadLocalCase(boolean primary, String caseId, boolean skipLoad);

        /**
         * 保存标签
         */
        void saveMark(int caseId, CaseMarkBean bean);

    }
}
