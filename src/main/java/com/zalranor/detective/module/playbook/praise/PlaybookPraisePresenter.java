/*
 * Loads one page of a praise ranking for a playbook or an author and passes the response to the
 * view's showPraiseRanking. loadPraises builds the query map and requests it from the praise
 * repository through the ioToMainThread transformer. It adds each subscription to a
 * DisposableHolder so that dispose can cancel all pending requests.
 */
package com.zalranor.detective.module.playbook.praise;

import com.velvivik.base.utils.nethelper.DisposableHolder;
import com.velvivik.base.utils.nethelper.RxSchedulers;
import com.zalranor.detective.model.net.BaseObserver;
import com.zalranor.detective.model.source.remote.PraiseRemoteSource;
import com.zalranor.detective.model.source.remote2.PraiseRepository;
import com.zalranor.detective.model.source.response.PlaybookPraiseResponse;

import java.util.HashMap;

import io.reactivex.disposables.Disposable;

/**
 * 表扬榜的P层实现
 */
public class PlaybookPraisePresenter implements PlaybookPraiseContract.Presenter {

    private PlaybookPraiseContract.View2 view;
    private PraiseRepository repository;
    private DisposableHolder disposables;
    /**
     * Sent as limit on every request. The ranking activity compares each response's user count
     * with it to decide whether more pages exist, so changing it changes both.
     */
    public static int pageSize = 20;//分页大小

    public PlaybookPraisePresenter(PlaybookPraiseContract.View2 view) {
        disposables = new DisposableHolder();
        this.view = view;
        repository = PraiseRepository.getInstance(new PraiseRemoteSource());
    }

    @Override
    public void loadPraises(String playbookId, String authorId, int page) {
        // Both ids are always put, so the caller passes an empty string for the one it does not
        // use. The page number goes out as the caller gives it, and the activity starts it at 0.
        HashMap<String, String> map = new HashMap<>();
        map.put("playbook_id", playbookId);
        map.put("author_id", authorId);
        // 排序方式
        map.put("orderBy", "cut");
        map.put("page", page + "");
        map.put("limit", String.valueOf(pageSize));

        repository.getPraiseRecords(map).compose(RxSchedulers.ioToMainThread()).subscribe(new BaseObserver(view) {
            @Override
            public void onSubscribe(Disposable disposable) {
                super.onSubscribe(disposable);
                disposables.addDisposable(disposable);
            }

            @Override
            public void onNext(Object t) {
                handleResponse((PlaybookPraiseResponse) t);
            }

            public void handleResponse(PlaybookPraiseResponse praiseResponse) {
                view.showPraiseRanking(praiseResponse);
            }
        });
    }

    @Override
    public void dispose() {
        // This disposes every pending praise request.
        disposables.dispose();
    }

}
