/*
 * Loads a playbook club's detail for the chat screen. The constructor registers the presenter with
 * the view, the request goes through ClubRepository with the io-to-main-thread transformer, and
 * the result is passed to view.showClubDetail. Subscriptions collect in a DisposableHolder that
 * dispose clears.
 */
package com.zalranor.detective.module.info.playbookchat.playbookteam;

import com.velvivik.base.utils.nethelper.DisposableHolder;
import com.velvivik.base.utils.nethelper.RxSchedulers;
import com.zalranor.detective.model.net.BaseObserver;
import com.zalranor.detective.model.source.remote.PlaybookClubRemoteSource;
import com.zalranor.detective.model.source.remote2.ClubRepository;
import com.zalranor.detective.model.source.response.PlaybookClubDetailResponse;

public class PlaybookTeamPresenter implements PlaybookTeamContract.Presenter {
    private PlaybookTeamContract.View2 view;
    private DisposableHolder requestManager;
    private ClubRepository repository;

    public PlaybookTeamPresenter(PlaybookTeamContract.View2 view) {
        this.view = view;
        // Registering here means creating the presenter is enough to give the view its presenter,
        // which the view needs before it calls loadClubDetail.
        view.setPresenter(this);
        this.requestManager = new DisposableHolder();
        this.repository = ClubRepository.getInstance(new PlaybookClubRemoteSource());
    }

    @Override
    public void dispose() {
        // Cancels every request stored by the onSubscribe override below.
        requestManager.dispose();
    }

    @Override
    public void loadClubDetail(String clubId) {
        // Each call starts a new request, so calling it twice yields two showClubDetail calls.
        repository.getClubDetail(clubId)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver<PlaybookClubDetailResponse>(view) {
                    @Override
                    public void onNext(PlaybookClubDetailResponse response) {
                        handleClubDetail(response);
                    }

                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        super.onSubscribe(d);
                        // Each subscription is kept so dispose can cancel it.
                        requestManager.addDisposable(d);
                    }

                    public void handleClubDetail(PlaybookClubDetailResponse detail) {
                        view.showClubDetail(detail);
                    }
                });
    }

}
