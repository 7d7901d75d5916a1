/*
 * Fetches the club's exchange items and the user's wallet, sends item exchanges, and hands each
 * result to the matching view callback. Every request follows the same pattern: a repository call,
 * the ioToMainThread transformer, and a BaseObserver built with the view, whose onNext casts the
 * result and forwards it. Each subscription is added to one DisposableHolder, so dispose cancels
 * whatever is still running. The constructor obtains the repositories from their getInstance
 * factories.
 */
package com.zalranor.detective.module.info.club.clubstoreold;

import com.velvivik.base.utils.nethelper.DisposableHolder;
import com.velvivik.base.utils.nethelper.RxSchedulers;
import com.zalranor.detective.model.net.BaseObserver;
import com.zalranor.detective.model.source.bean.ClubStorePropbean;
import com.zalranor.detective.model.source.remote.ClubRemoteDataSource;
import com.zalranor.detective.model.source.remote.PlaybookRemoteSource;
import com.zalranor.detective.model.source.remote.UserRemoteDataSource;
import com.zalranor.detective.model.source.remote2.ClubRemoteSource;
import com.zalranor.detective.model.source.remote2.PlaybookRepository;
import com.zalranor.detective.model.source.remote2.UserDataSource;
import com.zalranor.detective.model.source.response.BaseResponse;
import com.zalranor.detective.model.source.response.ClubPropResponse;
import com.zalranor.detective.model.source.response.UserWalletResponse;

import io.reactivex.disposables.Disposable;

public class ClubStoreOldPresenterImpl implements ClubStoreOldContract.ClubStoreOldPresenter {

    private ClubStoreOldContract.ClubStoreOldView view;
    private DisposableHolder disposables;
    private ClubRemoteSource clubRepository;
    private PlaybookRepository commonRepository;
    private UserDataSource userWalletRepository;

    /**
     * Registers itself with the view right away, so constructing this object is all the activity
     * does to get its presenter. It then obtains each repository from getInstance, passing a new
     * remote data source.
     */
    public ClubStoreOldPresenterImpl(ClubStoreOldContract.ClubStoreOldView view) {
        this.view = view;
        // One holder collects every subscription this presenter starts.
        disposables = new DisposableHolder();
        this.view.setPresenter(this);
        this.userWalletRepository = UserDataSource.getInstance(new UserRemoteDataSource());
        this.clubRepository = ClubRemoteSource.getInstance(new ClubRemoteDataSource());
        this.commonRepository = PlaybookRepository.getInstance(new PlaybookRemoteSource());
    }

    /**
     * Cancels all subscriptions held so far, so results that have not yet arrived never reach the
     * view.
     */
    @Override
    public void dispose() {
        disposables.dispose();
    }


    @Override
    public void loadProps(int page, int countPerPage) {
        // Requests one page of items; the view replaces its list with the result.
        clubRepository.getClubProductList(page, countPerPage)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver(view) {

                    @Override
                    public void onNext(Object data) {
                        // The cast assumes the repository emits a ClubPropResponse; any other type
                        // would throw ClassCastException here.
                        handleResponse((ClubPropResponse) data);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // Registers the subscription so that dispose can cancel it.
                        disposables.addDisposable(d);
                    }

                    public void handleResponse(ClubPropResponse response) {
                        view.showProps(response);
                    }
                });
    }

    /**
     * Makes the same request as loadProps; only the callback differs, so the view appends and
     * advances its page counter instead of replacing.
     */
    @Override
    public void loadMoreProps(int page, int countPerPage) {
        clubRepository.getClubProductList(page, countPerPage)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver(view) {

                    @Override
                    public void onNext(Object data) {
                        handleResponse((ClubPropResponse) data);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        disposables.addDisposable(d);
                    }

                    public void handleResponse(ClubPropResponse response) {
                        view.showMoreProps(response);
                    }
                });
    }

    @Override
    public void loadUserWallet() {
        // Loads the wallet whose score the view displays.
        userWalletRepository.getWallet()
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver(view) {

                    @Override
                    public void onNext(Object data) {
                        handleResponse((UserWalletResponse) data);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        disposables.addDisposable(d);
                    }

                    public void handleResponse(UserWalletResponse response) {
                        view.showUserWallet(response);
                    }
                });
    }

    @Override
    public void buyProp(ClubStorePropbean propbean) {
        // Exchanges the item named in the bean. Any onNext counts as success and triggers the
        // view's reload.
        clubRepository.exchangeClubProp(propbean)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver(view) {

                    @Override
                    public void onNext(Object data) {
                        handleResponse((BaseResponse) data);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        disposables.addDisposable(d);
                    }

                    public void handleResponse(BaseResponse response) {
                        view.showBuySuccess(response);
                    }
                });
    }
}
