/*
 * Shows a user's credit label, fetched by the uid in the intent, and opens the own credit records
 * from a button. The request's disposable goes into a holder that the callback returned by
 * getPresenter cancels, and the activity serves as the ResultCallback2 the observer takes, showing
 * errors from onError2 as a toast.
 */
package com.zalranor.detective.module.info.userinfo.usercredit;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.netease.nim.uikit.common.ui.widget.CommonToolBar;
import com.velvivik.base.utils.ToastUtils;
import com.velvivik.base.utils.nethelper.DisposableHolder;
import com.velvivik.base.utils.nethelper.RxSchedulers;
import com.zalranor.detective.R;
import com.zalranor.detective.base.BaseActivity;
import com.zalranor.detective.base.ResultCallback2;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.net.BaseObserver;
import com.zalranor.detective.model.net.ErrorHandler;
import com.zalranor.detective.model.source.remote.UserRemoteDataSource;
import com.zalranor.detective.model.source.remote2.UserDataSource;
import com.zalranor.detective.model.source.response.UserDetailInfoResponse;
import com.zalranor.detective.module.info.userinfo.usercredit.mycreditrecord.MyCreditRecordActivity;
import com.zalranor.detective.view.click.OnNoDoubleClickListener2;

import io.reactivex.disposables.Disposable;

/**
 * 信誉分: a user's credit level, with the way to the own credit records.
 */
public class UserCreditActivity extends BaseActivity implements ResultCallback2<Object> {

    /**
     * Holds the user-info request so disposing the getPresenter callback cancels it.
     */
    private final DisposableHolder disposables = new DisposableHolder();
    private TextView creditView;

    public static Intent newIntent(Context context, String uid) {
        Intent intent = new Intent(context, UserCreditActivity.class);
        intent.putExtra("uid", uid);
        return intent;
    }

    /**
     * Same intent as newIntent; both names build it.
     */
    public static Intent createIntent(Context context, String uid) {
        return newIntent(context, uid);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_credit;
    }

    @Override
    protected void initView() {
        CommonToolBar toolbar = findViewById(R.id.ctb_toolbar);
        toolbar.setCommonClickListener(new CommonToolBar.CommonClickListener() {
            @Override
            public void onBack(View view) {
                finish();
            }
        });
        // Looked up once here so onNext can set the label without another search.
        creditView = findViewById(R.id.tv_credit);
        // The records button opens the current user's records, whatever uid this screen shows: no
        // uid is passed on.
        findViewById(R.id.tv_credit_record).setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                startActivity(MyCreditRecordActivity.newIntent(UserCreditActivity.this));
            }
        });
    }

    @Override
    protected void initData() {
        // A missing uid extra is passed on as null.
        UserDataSource.getInstance(new UserRemoteDataSource()).getUserInfo(getIntent().getStringExtra("uid"))
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver<UserDetailInfoResponse>(this) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // Rx calls onSubscribe before onNext, so the request is in the holder
                        // before its result can arrive.
                        disposables.addDisposable(d);
                    }

                    @Override
                    public void onNext(UserDetailInfoResponse response) {
                        // Only the credit label is used from the whole user detail.
                        creditView.setText(response.getCredit_label());
                    }
                });
    }

    @Override
    protected VoidCallback getPresenter() {
        // Each call builds a new wrapper, but all of them dispose the same holder, so any of them
        // cancels the request.
        return new VoidCallback() {
            @Override
            public void dispose() {
                disposables.dispose();
            }
        };
    }

    @Override
    public void onError2(ErrorHandler.ApiException2 exception) {
        ToastUtils.showToast(exception.getMessage());
    }
}
