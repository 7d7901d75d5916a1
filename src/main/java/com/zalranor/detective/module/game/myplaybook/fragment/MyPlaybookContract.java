/*
 * Pairs the playbook list view with its presenter. The presenter loads pages by playbook id or by
 * tag. The view receives a first page through showPlaybooks and later pages through
 * showMorePlaybooks.
 */
package com.zalranor.detective.module.game.myplaybook.fragment;

import com.zalranor.detective.base.ResultCallback2;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.source.response.MyPlaybookRes;

public interface MyPlaybookContract {
    interface View2 extends ResultCallback2<Presenter> {
        void showPlaybooks(MyPlaybookRes data);

        void showMorePlaybooks(MyPlaybookRes data);
    }

    interface Presenter extends VoidCallback {
        void loadPlaybookFirstPage(String playbookId);

        void loadPlaybookPage(String playbookId, int page);

        void loadTagFirstPage(String tag);

        void loadTagPage(String tag, int page);
    }
}
