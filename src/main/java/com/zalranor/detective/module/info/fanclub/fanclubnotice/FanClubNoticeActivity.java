/*
 * Lets the user edit a team's announcement. newIntent packs the team id and the current text,
 * initData creates the presenter and pre-fills the editor, and the toolbar's right text action
 * submits the edit. The presenter reports back through dismissLoading: on success the screen sets
 * RESULT_OK and closes, and on failure it shows a toast and keeps the typed text.
 */
package com.zalranor.detective.module.info.fanclub.fanclubnotice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.velvivik.base.utils.ToastUtils;
import com.zalranor.detective.R;
import com.zalranor.detective.base.BaseActivity;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.net.ErrorHandler;
import com.netease.nim.uikit.common.ui.widget.CommonToolBar;

public class FanClubNoticeActivity extends BaseActivity implements FanClubNoticeContract.View2 {

    private EditText contentInput;
    private FanClubNoticeContract.Presenter presenter;
    private String teamId;



    /**
     * The extra keys "teamId" and "noticeStr" must match the ones read in initData; a null or
     * empty notice leaves the editor blank.
     */
    public static Intent newIntent(Context context, String teamId, String notice) {

        Intent intent = new Intent(context, FanClubNoticeActivity.class);
        intent.putExtra("teamId", teamId);
        intent.putExtra("noticeStr", notice);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        CommonToolBar toolBar = (CommonToolBar) findViewById(R.id.ctb_toolbar);
        toolBar.setCommonClickListener(new CommonToolBar.CommonClickListener() {
            @Override
            public void onBack(View view) {
                onBackPressed();
            }

            @Override
            public void onRightTextAction(View view) {
                super.onRightTextAction(view);

                String noticeContent = contentInput.getText().toString();

                // Only null or zero-length text is rejected here; whitespace-only text such as " "
                // passes TextUtils.isEmpty and is sent.
                if(TextUtils.isEmpty(noticeContent)){
                    ToastUtils.showToast(getString(R.string.please_input_notice_content));
                    return;
                }

                // teamId comes from the launching intent and is null if that extra was missing.
                presenter.updateNotice(noticeContent,teamId);

            }
        });
        this.contentInput = (EditText) findViewById(R.id.et_notice);
    }

    @Override
    protected void initData() {
        // The presenter is not kept here; it registers itself through onSuccess2 and becomes the
        // presenter field.
        new FanClubNoticePresenter(this);

        this.teamId = getIntent().getStringExtra("teamId");
        String notice = getIntent().getStringExtra("noticeStr");
        if(!TextUtils.isEmpty(notice)){
            this.contentInput.setText(notice);
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_fan_club_notice;
    }

    @Override
    protected VoidCallback getPresenter() {
        return presenter;
    }

    @Override
    public void onSuccess2(FanClubNoticeContract.Presenter baseContractPresenter) {
        this.presenter = baseContractPresenter;
    }

    @Override
    public void onError2(ErrorHandler.ApiException2 apiException2) {
        ToastUtils.showToast(apiException2.message);
    }

    @Override
    public void dismissLoading(boolean success) {

        if(success){
            ToastUtils.showToast(getString(R.string.notice_notive_success));
            // The caller receives RESULT_OK only on success; on failure the activity stays open
            // and sets no result.
            setResult(RESULT_OK);
            finish();
            return;
        }
        ToastUtils.showToast(getString(R.string.update_notice_fail));

    }


}
