package com.zalranor.detective.module.home.fragments.game.notice;

import com.velvivik.base.utils.nethelper.DisposableHolder;
import com.zalranor.detective.model.source.remote2.PannelRemoteSource;

/**
 *  公告弹窗的 Presenter
 */
public class NoticePresenterImpl implements NoticeContract.NoticeContractPresenter {

    private NoticeContract.NoticeContractView view;
    private DisposableHolder requestManager;
    private PannelRemoteSource userRepository;


    /**
     * The view is told about this presenter before the request holder exists.
     */
    public NoticePresenterImpl(NoticeContract.NoticeContractView view) {
        this.view = view;
        view.onSuccess2(this);
        requestManager = new DisposableHolder();
        userRepository = PannelRemoteSource.Companion.getInstance(new com.zalranor.detective.model.source.remote.PannelRemoteSource());
    }


    @Override
    public void getInstance() {
        // Despite the name, this is the teardown hook, and it disposes every pending request.
        requestManager.dispose();
    }


}
