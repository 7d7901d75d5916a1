package com.zalranor.detective.module.info.gamerecord;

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
import com.zalranor.detective.model.source.response.UserGameRecordResponse;
import com.velvivik.base.UserPreferences;

import io.reactivex.disposables.Disposable;

/**
 * 游戏记录: the user's game records, opened from the user centre. The record response carries no
 * fields the code reads, so the screen only loads the first page and reports a failure.
 */
public class GameRecordActivity extends BaseActivity implements ResultCallback2<Object> {

    private final DisposableHolder disposables = new DisposableHolder();
    private TextView stateView;

    /**
     * @param isWolf whether the records of the werewolf games are shown
     */
    public static Intent newIntent(Context context, boolean isWolf) {
        Intent intent = new Intent(context, GameRecordActivity.class);
        intent.putExtra("isWolf", isWolf);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_game_record;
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
        stateView = findViewById(R.id.tv_state);
    }

    @Override
    protected void initData() {
        int gameType = getIntent().getBooleanExtra("isWolf", false) ? 1 : 0;
        UserDataSource.getInstance(new UserRemoteDataSource())
                .getGameRecordList(gameType, 0, UserPreferences.getInstance().getUserId())
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver<UserGameRecordResponse>(this) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        disposables.addDisposable(d);
                    }

                    @Override
                    public void onNext(UserGameRecordResponse response) {
                        stateView.setText(R.string.no_game_record);
                    }
                });
    }

    @Override
    protected VoidCallback getPresenter() {
        return new VoidCallback() {
            @Override
            public void getInstance() {
                disposables.dispose();
            }
        };
    }

    @Override
    public void onError2(ErrorHandler.ApiException2 exception) {
        ToastUtils.showToast(exception.getMessage());
    }
}
