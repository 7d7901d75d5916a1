/*
 * Backs the report screen by building fixed reason lists and running three network calls: one for
 * user details, one for the report itself and one for an upload token. RxSchedulers.ioToMainThread
 * runs each call on an io thread and delivers its result on the main thread, and the result is
 * then passed to the view. Every subscription is added to one DisposableHolder, so dispose cancels
 * whatever is still running.
 */
package com.zalranor.detective.module.game.reportuser;

import com.velvivik.base.utils.StringHelper;
import com.velvivik.base.utils.nethelper.DisposableHolder;
import com.velvivik.base.utils.nethelper.RxSchedulers;
import com.zalranor.detective.R;
import com.zalranor.detective.model.net.BaseObserver;
import com.zalranor.detective.model.source.bean.ReportBean;
import com.zalranor.detective.model.source.bean.UploadTokenBean;
import com.zalranor.detective.model.source.remote.UploadTokenRemoteSource;
import com.zalranor.detective.model.source.remote.UserRemoteDataSource;
import com.zalranor.detective.model.source.remote2.UploadRepository;
import com.zalranor.detective.model.source.remote2.UserDataSource;
import com.zalranor.detective.model.source.response.BaseResponse;
import com.zalranor.detective.model.source.response.UploadTokenResponse;
import com.zalranor.detective.model.source.response.UserDetailInfoResponse;

import java.util.ArrayList;
import java.util.List;

public class ReportGameUserPresenter implements ReportGameUserContract.Presenter {

    private ReportGameUserContract.View2 view;
    private DisposableHolder disposables;
    private UserDataSource userRepository;
    private UploadRepository uploadRepository;

    /**
     * The view is kept to receive results and is also passed to each BaseObserver. The holder is
     * created here, before any call can add subscriptions to it.
     */
    public ReportGameUserPresenter(ReportGameUserContract.View2 view) {
        this.view = view;
        this.disposables = new DisposableHolder();
        userRepository = UserDataSource.getInstance(new UserRemoteDataSource());
        uploadRepository = UploadRepository.getInstance(new UploadTokenRemoteSource());
    }

    @Override
    public List<AbuseReasonItem> getAbuseReasons(int fromWhere) {
        List<AbuseReasonItem> listChoice = new ArrayList<>();
        switch (fromWhere) {
            case 0:
                listChoice.add(new AbuseReasonItem(2, StringHelper.getResourceString(R.string.bad_comment)));
                listChoice.add(new AbuseReasonItem(0, StringHelper.getResourceString(R.string.offline_game)));
                listChoice.add(new AbuseReasonItem(3, StringHelper.getResourceString(R.string.negative_match)));
                listChoice.add(new AbuseReasonItem(1, StringHelper.getResourceString(R.string.reveal_murder_malignity)));
                listChoice.add(new AbuseReasonItem(100, StringHelper.getResourceString(R.string.explosive_murder_self)));
                listChoice.add(new AbuseReasonItem(101, StringHelper.getResourceString(R.string.fetch_game_result)));
                listChoice.add(new AbuseReasonItem(16, StringHelper.getResourceString(R.string.teenager_suspected)));
                listChoice.add(new AbuseReasonItem(109, StringHelper.getResourceString(R.string.elses)));
                break;
            case 1:
                listChoice.add(new AbuseReasonItem(200, StringHelper.getResourceString(R.string.bad_comment)));
                listChoice.add(new AbuseReasonItem(201, StringHelper.getResourceString(R.string.reveal_murder_malignity)));
                listChoice.add(new AbuseReasonItem(202, StringHelper.getResourceString(R.string.fraud_trade)));
                listChoice.add(new AbuseReasonItem(203, StringHelper.getResourceString(R.string.obscenity_eroticism)));
                listChoice.add(new AbuseReasonItem(204, StringHelper.getResourceString(R.string.politic_violate_behavior)));
                listChoice.add(new AbuseReasonItem(209, StringHelper.getResourceString(R.string.elses)));
                break;
            // Any fromWhere other than 0 or 1, negative values included, gets this list.
            default:
                listChoice.add(new AbuseReasonItem(10, StringHelper.getResourceString(R.string.profile_irregularities)));
                listChoice.add(new AbuseReasonItem(15, StringHelper.getResourceString(R.string.bad_comment)));
                listChoice.add(new AbuseReasonItem(17, StringHelper.getResourceString(R.string.fraud_trade)));
                listChoice.add(new AbuseReasonItem(13, StringHelper.getResourceString(R.string.obscenity_eroticism)));
                listChoice.add(new AbuseReasonItem(18, StringHelper.getResourceString(R.string.politic_violate_behavior)));
                listChoice.add(new AbuseReasonItem(16, StringHelper.getResourceString(R.string.teenager_suspected)));
                listChoice.add(new AbuseReasonItem(9, StringHelper.getResourceString(R.string.elses)));
                break;
        }

        return listChoice;
    }

    @Override
    public void loadUserDetail(String user_id) {
        // The response is cast to UserDetailInfoResponse and passed unchanged to showUserInfo.
        userRepository.getUserInfo(user_id)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver(view) {
                    @Override
                    public void onNext(Object data) {
                        UserDetailInfoResponse res = (UserDetailInfoResponse) data;
                        handleUserDetail(res);
                    }

                    // Each subscription is kept so dispose can dispose it when the screen goes
                    // away.
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        super.onSubscribe(d);
                        disposables.addDisposable(d);
                    }

                    public void handleUserDetail(UserDetailInfoResponse userInfoResponse) {
                        view.showUserInfo(userInfoResponse);
                    }
                });
    }

    @Override
    public void submitReport(ReportBean reportBean) {
        userRepository.reportUser(reportBean).compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver(view) {
                    @Override
                    public void onNext(Object data) {
                        BaseResponse res = (BaseResponse) data;
                        handleReport(res);
                    }

                    public void handleReport(BaseResponse baseResponse) {
                        // Success requires a non-null response whose msg equals "ok" exactly. A
                        // null response, any other message or a difference in case all report
                        // failure to the view.
                        if (baseResponse == null || !"ok".equals(baseResponse.getMsg())) {
                            view.dismissLoading(false);
                        } else {
                            view.dismissLoading(true);
                        }
                    }

                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        super.onSubscribe(d);
                        disposables.addDisposable(d);
                    }
                });
    }

    @Override
    public void requestUploadToken(UploadTokenBean uploadTokenBean, String filePath) {
        // filePath is captured by the observer rather than sent, so the view gets back the same
        // local path together with the token.
        uploadRepository.getUploadToken(uploadTokenBean).compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver(view) {
                    @Override
                    public void onNext(Object data) {
                        handleUploadToken((UploadTokenResponse) data);
                    }

                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        super.onSubscribe(d);
                        disposables.addDisposable(d);
                    }

                    public void handleUploadToken(UploadTokenResponse re) {
                        view.onUploadToken(re, filePath);
                    }
                });
    }


    @Override
    public void dispose() {
        // Cancels every subscription added by the three calls above, so callbacks from calls still
        // in flight no longer reach the view.
        disposables.dispose();
    }
}
