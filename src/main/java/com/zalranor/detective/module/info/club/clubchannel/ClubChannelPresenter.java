/*
 * Runs the club channel's three requests through ClubRemoteSource, doing the work on an IO thread
 * and delivering results on the main thread to the matching view method. Each subscriber casts the
 * emitted object to the response type it expects and leaves errors to BaseObserver, which is given
 * the view. Constructing the presenter is enough to wire it, because the constructor hands itself
 * to the view.
 */
package com.zalranor.detective.module.info.club.clubchannel;

import com.velvivik.base.utils.nethelper.DisposableHolder;
import com.velvivik.base.utils.nethelper.RxSchedulers;
import com.zalranor.detective.model.net.BaseObserver;
import com.zalranor.detective.model.source.remote.ClubRemoteDataSource;
import com.zalranor.detective.model.source.remote2.ClubRemoteSource;
import com.zalranor.detective.model.source.response.BaseResponse;
import com.zalranor.detective.model.source.response.ClubDetailResponse;
import com.zalranor.detective.model.source.response.ClubReviewResponse;

import java.util.HashMap;

/**
 * Each request adds its subscription to one holder, so dispose cancels all pending calls at
 * once.
 */
public class ClubChannelPresenter implements ClubChannelContract.Presenter {

    private ClubChannelContract.View2 view;
    private ClubRemoteSource clubRepository;
    private DisposableHolder disposables;


    /**
     * view.setPresenter runs before disposables is created, so the view must not start a request
     * from inside setPresenter.
     */
    public ClubChannelPresenter(ClubChannelContract.View2 view) {
        this.view = view;
        view.setPresenter(this);
        disposables = new DisposableHolder();
        clubRepository = ClubRemoteSource.getInstance(new ClubRemoteDataSource());
    }

    @Override
    public void dispose() {
        disposables.dispose();
    }

    @Override
    public void loadClubDetail(HashMap<String, String> info) {
        // The map goes to the remote source unchanged; the channel screen fills it with the club
        // id under "id".
        clubRepository.getClubDetail(info)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver(view) {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        super.onSubscribe(d);
                        // super.onSubscribe runs first so BaseObserver gets the subscription; the
                        // subscription is then added to the holder for dispose.
                        disposables.addDisposable(d);
                    }

                    @Override
                    public void onNext(Object o) {
                        // A response of another type would fail this cast with a
                        // ClassCastException.
                        handleClubDetail((ClubDetailResponse) o);
                    }

                    public void handleClubDetail(ClubDetailResponse response) {
                        view.showClubDetail(response);
                    }
                });
    }

    @Override
    public void signIn() {
        // No club id is passed here; the request carries only what signClub itself sends.
        clubRepository.signClub().compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver(view) {

                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        super.onSubscribe(d);
                        disposables.addDisposable(d);
                    }

                    @Override
                    public void onNext(Object o) {
                        handleSignResult((BaseResponse) o);
                    }

                    public void handleSignResult(BaseResponse response) {
                        view.showSignResult(response);
                    }

                });
    }

    @Override
    public void loadClubReviews(String id, int page, int pageSize) {
        // Page and size pass through unchanged, and the result goes to showApplyList.
        clubRepository.getClubReviews(id, page, pageSize).compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver(view) {

                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        super.onSubscribe(d);
                        disposables.addDisposable(d);
                    }

                    @Override
                    public void onNext(Object o) {
                        handleClubReviews((ClubReviewResponse) o);
                    }

                    public void handleClubReviews(ClubReviewResponse reviewResponse) {
                        view.showApplyList(reviewResponse);
                    }

                });
    }
}
