/*
 * Serves two views: the popup, through the constructor taking a NoticeContractView, and the events
 * or notices list, through the constructor taking a NoticeView. Each constructor stores its view,
 * creates a DisposableHolder and hands itself to the view through onSuccess2. loadNotices fetches
 * from the SysRepository singleton, moves the result to the main thread and gives it to listView,
 * so it needs the list constructor to have set listView.
 */
package com.zalranor.detective.module.home.fragments.game.notice;

import com.velvivik.base.utils.nethelper.DisposableHolder;
import com.velvivik.base.utils.nethelper.RxSchedulers;
import com.zalranor.detective.model.net.CallbackObserver;
import com.zalranor.detective.model.source.remote.SysRemoteSource;
import com.zalranor.detective.model.source.remote2.SysRepository;
import com.zalranor.detective.model.source.response.SysNoticeResponse;
import com.zalranor.detective.model.source.remote2.PannelRemoteSource;

/**
 *  公告弹窗的 Presenter
 */
public class NoticePresenterImpl implements NoticeContract.NoticeContractPresenter, NoticeContract.NoticePresenter {

    private NoticeContract.NoticeContractView view;
    private DisposableHolder requestManager;
    private PannelRemoteSource userRepository;


    public NoticePresenterImpl(NoticeContract.NoticeContractView view) {
        this.view = view;
        view.onSuccess2(this);
        requestManager = new DisposableHolder();
        // Only this constructor sets view and userRepository, taking the PannelRemoteSource
        // singleton that wraps a new remote-package PannelRemoteSource.
        userRepository = PannelRemoteSource.Companion.getInstance(new com.zalranor.detective.model.source.remote.PannelRemoteSource());
    }

    /**
     * The events or notices list (NoticesFragment) with this presenter.
     */
    private NoticeContract.NoticeView listView;

    /**
     * This constructor sets only listView and requestManager; view and userRepository stay null.
     */
    public NoticePresenterImpl(NoticeContract.NoticeView view) {
        this.listView = view;
        requestManager = new DisposableHolder();
        view.onSuccess2(this);
    }

    @Override
    public void loadNotices(int type) {
        SysRepository.getInstance(new SysRemoteSource()).getNotices(type)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new CallbackObserver<SysNoticeResponse>(requestManager, listView) {
                    @Override
                    public void onNext(SysNoticeResponse sysNoticeResponse) {
                        listView.showNotices(sysNoticeResponse);
                    }
                });
    }


    @Override
    public void dispose() {
        // This is the teardown hook, and it disposes every pending request.
        requestManager.dispose();
    }


}
