/*
 * Turns each presenter request into a call on one of three remote sources, composed with
 * RxSchedulers.ioToMainThread, and forwards the success data to the matching view callback. Every
 * method follows the same shape: a BaseObserver built with the view, whose onSubscribe also stores
 * the disposable. Club config, detail, create, update and rename go to the club source. The upload
 * token comes from the upload source, and the rename check from the user source.
 */
package com.zalranor.detective.module.info.club.editclub;

import com.velvivik.base.utils.nethelper.DisposableHolder;
import com.velvivik.base.utils.nethelper.RxSchedulers;
import com.zalranor.detective.model.net.BaseObserver;
import com.zalranor.detective.model.source.bean.CreateClubBean;
import com.zalranor.detective.model.source.bean.UpdateClubBean;
import com.zalranor.detective.model.source.bean.UpdateClubNameBean;
import com.zalranor.detective.model.source.bean.UploadTokenBean;
import com.zalranor.detective.model.source.remote.ClubRemoteDataSource;
import com.zalranor.detective.model.source.remote.UploadTokenRemoteSource;
import com.zalranor.detective.model.source.remote.UserRemoteDataSource;
import com.zalranor.detective.model.source.remote2.ClubRemoteSource;
import com.zalranor.detective.model.source.remote2.UploadRepository;
import com.zalranor.detective.model.source.remote2.UserDataSource;
import com.zalranor.detective.model.source.response.BaseResponse;
import com.zalranor.detective.model.source.response.ClubConfigResponse;
import com.zalranor.detective.model.source.response.ClubDetailResponse;
import com.zalranor.detective.model.source.response.CreateClubResponse;
import com.zalranor.detective.model.source.response.RenameCheckResponse;
import com.zalranor.detective.model.source.response.UploadTokenResponse;

import java.util.HashMap;

import io.reactivex.disposables.Disposable;

/**
 * Presenter backed by the club, upload and user remote sources. All subscriptions are collected in
 * one DisposableHolder so dispose can cancel any requests still running.
 */
public class EditClubPresenterImpl implements EditClubContract.EditClubPresenter {
    /**
     * Set once in the constructor, and the target of every success callback below.
     */
    private EditClubContract.EditClubView view;
    private DisposableHolder subscriptions;
    private ClubRemoteSource clubRepository;
    private UploadRepository uploadRepository;
    /**
     * Used only by checkRename.
     */
    private UserDataSource propRepository;

    /**
     * Hands itself to the view before the repository fields are assigned. Any presenter call made
     * from inside onSuccess2 would therefore find them null; the activity only calls the presenter
     * after this constructor returns.
     */
    public EditClubPresenterImpl(EditClubContract.EditClubView editClubView) {
        this.view = editClubView;
        subscriptions = new DisposableHolder();
        view.onSuccess2(this);
        clubRepository = ClubRemoteSource.getInstance(new ClubRemoteDataSource());
        uploadRepository = UploadRepository.getInstance(new UploadTokenRemoteSource());
        propRepository = UserDataSource.getInstance(new UserRemoteDataSource());
    }


    @Override
    public void dispose() {
        subscriptions.dispose();
    }

    @Override
    public void loadClubConfig() {
        // The result goes to showClubConfig, which in edit mode goes on to call loadClubDetail.
        clubRepository.getClubConfig()
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver<ClubConfigResponse>(view) {
                    @Override
                    public void onSuccess(ClubConfigResponse data) {
                        view.showClubConfig(data);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // Registering the disposable is what lets dispose cancel this request. The
                        // same step appears in every method below.
                        subscriptions.addDisposable(d);
                    }
                });
    }

    @Override
    public void requestUploadToken(UploadTokenBean bean) {
        // Requests a token for the type the caller set; the activity always passes "image".
        uploadRepository.getUploadToken(bean)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver<UploadTokenResponse>(view) {
                    @Override
                    public void onSuccess(UploadTokenResponse data) {
                        view.onUploadTokenLoaded(data);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        subscriptions.addDisposable(d);
                    }
                });
    }

    @Override
    public void createClub(CreateClubBean bean) {
        // Sends the bean built by createClub in the activity, and reports the new club through
        // onCreateClubSuccess.
        clubRepository.createClub(bean).compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver<CreateClubResponse>(view) {
                    @Override
                    public void onSuccess(CreateClubResponse data) {
                        view.onCreateClubSuccess(data);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        subscriptions.addDisposable(d);
                    }
                });
    }

    @Override
    public void updateClub(UpdateClubBean bean) {
        // A successful update is reported through showUpdateClubSuccess.
        clubRepository.updateClub(bean).compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver<BaseResponse>(view) {
                    @Override
                    public void onSuccess(BaseResponse data) {
                        view.showUpdateClubSuccess(data);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        subscriptions.addDisposable(d);
                    }
                });
    }

    @Override
    public void updateClubName(UpdateClubNameBean bean) {
        // Success goes to showUpdateClubSuccess, the same callback as a full update, so the view
        // cannot tell the two results apart.
        clubRepository.updateClubName(bean).compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver<BaseResponse>(view) {
                    @Override
                    public void onSuccess(BaseResponse data) {
                        view.showUpdateClubSuccess(data);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        subscriptions.addDisposable(d);
                    }
                });
    }

    @Override
    public void loadClubDetail(HashMap<String, String> map) {
        // The map carries the club id under "id", as built in showClubConfig.
        clubRepository.getClubDetail(map).compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver<ClubDetailResponse>(view) {
                    @Override
                    public void onSuccess(ClubDetailResponse data) {
                        view.showClubDetail(data);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        subscriptions.addDisposable(d);
                    }
                });
    }

    @Override
    public void checkRename() {
        // Takes no arguments, and the eligibility answer goes to onRenameChecked.
        propRepository.checkRename()
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver<RenameCheckResponse>(view) {
                    @Override
                    public void onSuccess(RenameCheckResponse data) {
                        view.onRenameChecked(data);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        subscriptions.addDisposable(d);
                    }
                });
    }
}
