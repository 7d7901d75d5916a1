/*
 * Defines how the author work section loads and shows an author's playbooks, cases and novels. The
 * presenter fetches cases and novels by account and playbooks by authorId with page numbers;
 * loadPlaybooks answers through showPlaybooks, which replaces the list, while loadMorePlaybooks
 * answers through appendPlaybooks, which adds to it. The view receives its presenter through
 * ResultCallback2's onSuccess2.
 */
package com.zalranor.detective.module.info.userinfo.userprofile.authorwork;

import com.zalranor.detective.base.ResultCallback2;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.source.bean.fiction.NovelListItem;
import com.zalranor.detective.model.source.response.PlaybookAuthorResponse;
import com.zalranor.detective.model.source.response.UserReleaseCaseItem;

import java.util.List;

/**
 * 个人主页--作品接口
 */

public interface AuthorWorkContract {
    interface AuthorWorkView extends ResultCallback2<AuthorWorkPresenter> {
        void showPlaybooks(List<PlaybookAuthorResponse.PlaybooksBean> itemList);

        void appendPlaybooks(List<PlaybookAuthorResponse.PlaybooksBean> itemList);

        void showCases(List<UserReleaseCaseItem> itemList);

        void showNovels(List<NovelListItem> itemList);
    }

    interface AuthorWorkPresenter extends VoidCallback {
        void loadCases(String account);

        void loadPlaybooks(String authorId, int page, int pageSize);

        void loadNovels(String account);

        void loadMorePlaybooks(String authorId, int page, int pageSize);
    }
}
