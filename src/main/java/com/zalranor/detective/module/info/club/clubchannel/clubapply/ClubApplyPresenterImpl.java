/*
 * Fetches pages of club applications and sends approve or reject decisions through the club remote
 * source, passing each result to the view. The constructor registers the presenter with the view,
 * so creating it is enough to connect both sides. All three requests follow the same shape. Each
 * transforms the stream with the shared scheduler helper, subscribes with a BaseObserver built on
 * the view, and hands the subscription to the holder that dispose() clears.
 */
package com.zalranor.detective.module.info.club.clubchannel.clubapply;

import com.velvivik.base.utils.nethelper.DisposableHolder;
import com.velvivik.base.utils.nethelper.RxSchedulers;
import com.zalranor.detective.model.net.BaseObserver;
import com.zalranor.detective.model.source.bean.ClubApplyManageBean;
import com.zalranor.detective.model.source.remote.ClubRemoteDataSource;
import com.zalranor.detective.model.source.remote2.ClubRemoteSource;
import com.zalranor.detective.model.source.response.BaseResponse;
import com.zalranor.detective.model.source.response.ClubReviewResponse;

public class ClubApplyPresenterImpl implements ClubApplyContract.ClubApplyPresenter {
    private ClubApplyContract.ClubApplyView view;
    private DisposableHolder disposables;
    private ClubRemoteSource model;

    /**
     * Calls view.setPresenter before disposables and model are set, so the view must not start a
     * request from inside setPresenter.
     */
    public ClubApplyPresenterImpl(ClubApplyContract.ClubApplyView view) {
        this.view = view;
        this.view.setPresenter(this);
        this.disposables = new DisposableHolder();
        model = ClubRemoteSource.getInstance(new ClubRemoteDataSource());
    }

    @Override
    public void dispose() {
        disposables.dispose();
    }

    @Override
    public void loadApplies(String clubId, int page, int pageSize) {
        model.getClubReviews(clubId, page, pageSize)
                .compose(RxSchedulers.<ClubReviewResponse>ioToMainThread())
                .subscribe(new BaseObserver<ClubReviewResponse>(view) {
                    @Override
                    public void onNext(ClubReviewResponse baseResponse) {
                        view.showApplies(baseResponse);
                    }

                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        super.onSubscribe(d);
                        // Keeps the subscription so dispose() can end it together with the others.
                        disposables.addDisposable(d);
                    }
                });
    }

    @Override
    public void loadMoreApplies(String clubId, int page, int pageSize) {
        model.getClubReviews(clubId, page, pageSize)
                .compose(RxSchedulers.<ClubReviewResponse>ioToMainThread())
                .subscribe(new BaseObserver<ClubReviewResponse>(view) {
                    @Override
                    public void onNext(ClubReviewResponse baseResponse) {
                        view.showMoreApplies(baseResponse);
                    }

                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        super.onSubscribe(d);
                        disposables.addDisposable(d);
                    }
                });
    }

    @Override
    public void manageApply(ClubApplyManageBean bean) {
        this.model.manageClubApply(bean)
                .compose(RxSchedulers.<BaseResponse>ioToMainThread())
                .subscribe(new BaseObserver<BaseResponse>(this.view) {
                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        // Passes the original bean along so the view can match the applicant by
                        // uid and apply its status.
                        view.showOperationResult(baseResponse, bean);
                    }

                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        super.onSubscribe(d);
                        disposables.addDisposable(d);
                    }
                });
    }

}
