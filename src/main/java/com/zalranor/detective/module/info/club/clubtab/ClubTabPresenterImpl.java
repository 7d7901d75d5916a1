/*
 * Runs the club list screen's two server calls, a club lookup by id and the create-club config,
 * and passes each result to the view. Both calls use the ioToMainThread transformer and a
 * BaseObserver built with the view. Every subscription goes into one DisposableHolder that dispose
 * clears.
 */
package com.zalranor.detective.module.info.club.clubtab;

import com.velvivik.base.utils.nethelper.DisposableHolder;
import com.velvivik.base.utils.nethelper.RxSchedulers;
import com.zalranor.detective.model.net.BaseObserver;
import com.zalranor.detective.model.source.remote.ClubRemoteDataSource;
import com.zalranor.detective.model.source.remote2.ClubRemoteSource;
import com.zalranor.detective.model.source.response.ClubConfigResponse;
import com.zalranor.detective.model.source.response.ClubDetailResponse;

import java.util.HashMap;

import io.reactivex.disposables.Disposable;

public class ClubTabPresenterImpl implements ClubTabContract.ClubTabPresenter {

    private ClubTabContract.ClubTabView view;
    private DisposableHolder disposables = new DisposableHolder();
    private ClubRemoteSource clubRepository;

    /**
     * Registers with the view immediately, so the activity only needs to construct this object.
     */
    public ClubTabPresenterImpl(ClubTabContract.ClubTabView view) {
        this.view = view;
        this.view.setPresenter(this);
        this.clubRepository = ClubRemoteSource.getInstance(new ClubRemoteDataSource());
    }

    @Override
    public void dispose() {
        // Cancels every running request, so no result reaches the view after this.
        disposables.dispose();
    }

    /**
     * params carries the searched id and the uid. The result is cast to ClubDetailResponse and
     * opens that club.
     */
    @Override
    public void searchClub(HashMap<String, String> params) {
        clubRepository.getClubDetail(params)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver(view) {

                    @Override
                    public void onNext(Object data) {
                        handleResponse((ClubDetailResponse) data);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        disposables.addDisposable(d);
                    }

                    public void handleResponse(ClubDetailResponse response) {
                        view.showClubDetail(response);
                    }
                });
    }

    @Override
    public void createClub() {
        // The config lets the view decide whether the editor opens or the create tip is shown.
        clubRepository.getClubConfig()
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver(view) {
                    @Override
                    public void onNext(Object data) {
                        handleResponse((ClubConfigResponse) data);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        disposables.addDisposable(d);
                    }

                    public void handleResponse(ClubConfigResponse response) {
                        view.showClubConfig(response);
                    }
                });
    }
}
