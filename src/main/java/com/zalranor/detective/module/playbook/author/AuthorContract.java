/*
 * Declares the author page contract. The view shows author data and praise data, while the
 * presenter type adds nothing beyond its base, so the activity calls the loading methods on the
 * concrete presenter.
 */
package com.zalranor.detective.module.playbook.author;

import com.zalranor.detective.base.ResultCallback2;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.source.response.PlaybookAuthorResponse;
import com.zalranor.detective.model.source.response.PlaybookPraiseResponse;

public class AuthorContract {
    interface Presenter extends VoidCallback {

    }

    interface View2 extends ResultCallback2<Presenter> {
        void showAuthor(PlaybookAuthorResponse response);

        void showPraise(PlaybookPraiseResponse response);

    }
}
