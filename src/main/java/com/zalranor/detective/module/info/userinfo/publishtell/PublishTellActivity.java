/*
 * Screen for writing and posting a text moment. initView binds the publish button, text field and
 * toolbar. initData creates the bja presenter and wires the back and publish actions. Non-empty
 * text is wrapped in a MomentBean and sent through presenter.a, while empty text only shows a
 * prompt. When a(PublishTellResponse) is called back, the screen shows a completion message, sets
 * result code 2 and finishes.
 */
package com.zalranor.detective.module.info.userinfo.publishtell;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zalranor.detective.R;
import com.zalranor.detective.base.BaseActivity;
import com.zalranor.detective.model.source.bean.MomentBean;
import com.zalranor.detective.model.source.response.PublishTellResponse;
import com.netease.nim.uikit.common.ui.widget.CommonToolBar;
import com.umeng.umzid.pro.abn;
import com.umeng.umzid.pro.alu;
import com.umeng.umzid.pro.any;
import com.umeng.umzid.pro.biz;
import com.umeng.umzid.pro.bja;
import com.umeng.umzid.pro.bzw;

public class PublishTellActivity extends BaseActivity implements biz.b{

    private CommonToolBar toolbar;
    private EditText contentEdit;
    private Button publishButton;
    private bja presenter;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayout() {
        return R.layout.activity_publish_tell;
    }

    @Override
    public alu getPresenter() {
        // The presenter actually used is the bja field created in initData, not anything returned
        // here.
        return null;
    }

    @Override
    public void initView() {
        publishButton = findViewById(R.id.tv_publish);
        contentEdit = findViewById(R.id.et_tell_content);
        toolbar = findViewById(R.id.ctb_toolbar);
        toolbar.setTitle("写说说");
    }

    @Override
    public void initData() {

        // Created before publishButton gets its listener, so presenter is non-null whenever the
        // publish click fires.
        presenter = new bja(this);

        toolbar.setCommonClickListener(new CommonToolBar.CommonClickListener() {
            @Override
            public void onBack(View view) {
                finish();
            }
        });

        // The publish logic lives in bzw's onNoDoubleClick rather than onClick.
        publishButton.setOnClickListener(new bzw() {
            @Override
            public void onNoDoubleClick(View v) {
                // TextUtils.isEmpty rejects only null or zero-length text, so text made only of
                // spaces is still published.
                String content = contentEdit.getText().toString();
                if (!TextUtils.isEmpty(content)) {
                    MomentBean momentBean = new MomentBean();
                    momentBean.setContent(content);
                    presenter.a(momentBean);
                } else {
                    abn.a("请说点什么再发布");
                }
            }
        });

    }


    @Override
    public void a(PublishTellResponse response) {
        abn.a("说说发布完成");
        // The caller sees result code 2 in onActivityResult, with no data Intent attached.
        setResult(2);
        finish();
    }

    @Override
    public void a(any.b data) {

    }

    @Override
    public void a(biz.a state) {

    }
}
