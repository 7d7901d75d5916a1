/*
 * Ties the praise screen's presenter to its view: the presenter starts three loads, and the view
 * receives each result through the matching show method.
 */
package com.zalranor.detective.module.playbook.praise.playbookpraise;

import com.zalranor.detective.base.ResultCallback2;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.source.response.PlaybookPraiseResponse;
import com.zalranor.detective.model.source.response.PraiseProductResponse;

public interface PlaybookPraiseContract {
    public interface Presenter extends VoidCallback {
        void loadByPlaybook(String playbookId);

        void loadProducts();

        void loadByAuthor(String authorId);
    }

    /**
     * ResultCallback2 adds onError2 and onSuccess2, which the activity implements.
     */
    public interface View2 extends ResultCallback2<Presenter> {
        void showPlaybook(PlaybookPraiseResponse response);

        void showAuthorPlaybook(PlaybookPraiseResponse response);

        void showProducts(PraiseProductResponse response);
    }
}
