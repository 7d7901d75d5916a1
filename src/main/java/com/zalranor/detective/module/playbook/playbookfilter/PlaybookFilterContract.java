/*
 * Declares the two sides of the playbook filter screen. The presenter side is asked to load filter
 * tabs, playbook pages, keyword searches, host playbooks or the novice guide. The view side's show
 * methods receive the tabs, a fresh or further page of playbooks, and the guide response.
 */
package com.zalranor.detective.module.playbook.playbookfilter;

import com.zalranor.detective.base.ResultCallback2;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.source.response.GuidePlayBookResponse;
import com.zalranor.detective.model.source.response.PlaybookFilterResponse;
import com.zalranor.detective.model.source.response.PlaybookFilterTabResponse;

import java.util.HashMap;

public interface PlaybookFilterContract {

    interface PlaybookFilterPresenter extends VoidCallback {
        //筛选
        void loadFilterTabs(int type);

        //加载剧本
        void loadPlaybooks(HashMap<String, String> queryParams);

        //查找剧本
        void searchPlaybooks(HashMap<String, String> queryParams, boolean hasCase);

        //加载新手推荐
        void loadGuidePlaybook();

        void loadHostPlaybooks(HashMap<String, String> queryParams);
    }

    /**
     * Besides the show callbacks, the view receives the presenter itself through the
     * ResultCallback2 success method, which is how the fragment stores its reference.
     */
    interface PlaybookFilterView extends ResultCallback2<PlaybookFilterPresenter> {
        void showFilterTabs(PlaybookFilterTabResponse filterTabResponse);

        void showPlaybooks(PlaybookFilterResponse playbookFilterResponse, boolean hasCase);

        void showMorePlaybooks(PlaybookFilterResponse playbookFilterResponse);

        void showGuide(GuidePlayBookResponse playBookResponse);
    }
}
