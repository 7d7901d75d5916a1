/*
 * Loads fan club data for FanClubChatActivity and hands each successful response to the view on
 * the main thread. It registers itself with the view in its constructor. Each request's Disposable
 * goes into one holder, so dispose cancels every request still pending. Both requests go through
 * the same fan club source. The playbook repository is created but not used in these methods.
 */
package com.zalranor.detective.module.info.fanclub.fanclubchat;

import com.velvivik.base.utils.nethelper.DisposableHolder;
import com.velvivik.base.utils.nethelper.RxSchedulers;
import com.zalranor.detective.model.net.BaseObserver;
import com.zalranor.detective.model.source.remote.FanClubRemoteDataSource;
import com.zalranor.detective.model.source.remote.PlaybookRemoteSource;
import com.zalranor.detective.model.source.remote2.FanClubRemoteSource;
import com.zalranor.detective.model.source.remote2.PlaybookRepository;
import com.zalranor.detective.model.source.response.FanClubDetailResponse;
import com.zalranor.detective.model.source.response.MemberResponse;

import io.reactivex.disposables.Disposable;

public class FanClubChatPresenter implements FanClubChatContract.FanClubChatPresenterContract {

    private FanClubChatContract.FanClubChatView view;
    private FanClubRemoteSource fanClubRepository;
    private DisposableHolder clearDisposables;
    private PlaybookRepository memberRepository;

    /**
     * Calling setPresenter here is what gives the view its presenter. The view must not call the
     * presenter before this constructor returns.
     */
    public FanClubChatPresenter(FanClubChatContract.FanClubChatView view) {
        this.view = view;
        view.setPresenter(this);
        clearDisposables = new DisposableHolder();
        fanClubRepository = FanClubRemoteSource.getInstance(new FanClubRemoteDataSource());
        memberRepository = PlaybookRepository.getInstance(new PlaybookRemoteSource());
    }

    @Override
    public void dispose() {
        // Cancels every subscription added in the onSubscribe overrides below.
        clearDisposables.dispose();
    }


    @Override
    public void loadFanClubDetail(String fanClubId) {

        // The network call runs on an IO thread and the result is delivered on the main thread, so
        // handleDetail can touch views directly.
        fanClubRepository.getFanClubDetail(fanClubId).compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver<FanClubDetailResponse>(view) {
                    @Override
                    public void onNext(FanClubDetailResponse response) {
                        handleDetail(response);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // The base observer still receives the Disposable first; adding it to the
                        // holder as well lets dispose cancel this request.
                        super.onSubscribe(d);
                        clearDisposables.addDisposable(d);
                    }

                    public void handleDetail(FanClubDetailResponse response) {
                        view.showFanClubDetail(response);
                    }
                });
    }

    @Override
    public void loadMembers(String id) {
        // The 5 matches the five rank slots the view fills, and "exp" names the field the view
        // shows as each member's votes.
        fanClubRepository.getFanClubMembers(id, 1, 0, 5, "exp").compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver<MemberResponse>(view) {
                    @Override
                    public void onNext(MemberResponse response) {
                        handleMembers(response);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        clearDisposables.addDisposable(d);
                    }

                    public void handleMembers(MemberResponse response) {
                        view.showRankMembers(response);
                    }
                });
    }
}
