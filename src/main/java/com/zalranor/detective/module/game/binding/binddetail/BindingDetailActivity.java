/*
 * Shows one existing account binding, either a phone number or a wx account, chosen by the type
 * and content extras that newIntent packs. initData reads those extras, creates the presenter, and
 * fills the toolbar, icon, texts and action button for that type. For a phone binding the button
 * opens the change-phone web page. For wx the button asks for confirmation and then has the
 * presenter unbind. The presenter reports back through onUnbindSuccess, which closes the screen
 * with RESULT_OK, or through onError2, which only shows a toast.
 */
package com.zalranor.detective.module.game.binding.binddetail;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvivik.base.ApiUrls;
import com.velvivik.base.utils.ToastUtils;
import com.velvivik.base.view.drawable.DrawableUtils;
import com.zalranor.detective.R;
import com.zalranor.detective.base.BaseActivity;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.callback.DialogButtonListener;
import com.zalranor.detective.model.net.ErrorHandler;
import com.zalranor.detective.module.playbook.playBookListPage.CommonWebViewActivity;
import com.zalranor.detective.utils.DialogUtils2;
import com.zalranor.detective.view.click.OnNoDoubleClickListener2;
import com.netease.nim.uikit.common.ui.widget.CommonToolBar;

public class BindingDetailActivity extends BaseActivity implements BindingDetailContract.BindingDetailView {

    /**
     * Values for the type extra. The switch in initData handles only these two, so any other
     * value, including the -1 used when the extra is missing, leaves the title, texts and button
     * as the layout defines them.
     */
    public static final int TYPE_PHONE = 1;
    public static final int TYPE_WX = 2;
    private ImageView ivTag;
    private TextView tvBindingTitle;
    private TextView tvBindingContent;
    private CommonToolBar toolbar;
    private Button btnChangePhone;

    private int type;
    private String bindingContent = "";
    private BindingDetailContract.BindingDetailPresenter presenter;

    /**
     * Builds the launch intent. Its keys must match the ones initData reads back.
     */
    public static Intent newIntent(Context context, int type, String bindingCeontent) {
        Intent intent = new Intent(context, BindingDetailActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("bindingContent", bindingCeontent);
        return intent;
    }

    @Override
    protected void initView() {
        ivTag = findViewById(R.id.iv_tag);
        tvBindingContent = findViewById(R.id.tv_binding_content);
        tvBindingTitle = findViewById(R.id.tv_binding_title);
        toolbar = findViewById(R.id.ctb_toolbar);
        toolbar.setCommonClickListener(new CommonToolBar.CommonClickListener() {
            @Override
            public void onBack(View view) {
                onBackPressed();
            }
        });
        btnChangePhone = findViewById(R.id.btn_change_phone);
        btnChangePhone.setBackground(DrawableUtils.getDrawable(this, R.drawable.bg_radius_14_solid_yellow));
    }

    @Override
    protected void initData() {
        // If there is no intent, type keeps its field default of 0, which matches neither case.
        if (getIntent() != null) {
            type = getIntent().getIntExtra("type", -1);
            bindingContent = getIntent().getStringExtra("bindingContent");
        }

        // The presenter's constructor already passes itself to setPresenter, so this assignment
        // and that callback store the same object. It must exist before either click handler below
        // uses it.
        presenter = new BindingDetailPresenterImpl(BindingDetailActivity.this);
        switch (type) {
            case TYPE_PHONE:
                toolbar.setTitle(getString(R.string.mobile_phone_binding));
                ivTag.setImageResource(R.drawable.ic_binding_tag_phone);
                tvBindingTitle.setText(getString(R.string.cell_phone_number_binding));
                tvBindingContent.setText(getString(R.string.bound_phone_number) + bindingContent);
                btnChangePhone.setVisibility(View.VISIBLE);
                btnChangePhone.setOnClickListener(new OnNoDoubleClickListener2() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        // The change itself happens on a web page built from the
                        // /account/changephone path. This screen starts it without waiting for a
                        // result.
                        startActivity(CommonWebViewActivity.newIntent(BindingDetailActivity.this, ApiUrls.getWebUrl("/account/changephone")));
                    }
                });
                break;
            case TYPE_WX:
                toolbar.setTitle(getString(R.string.wx_binding));
                ivTag.setImageResource(R.drawable.ic_binding_tag_phone);
                tvBindingTitle.setText(getString(R.string.wx_number_bound));
                tvBindingContent.setText(getString(R.string.bound_wx) + bindingContent);
                btnChangePhone.setVisibility(View.VISIBLE);
                btnChangePhone.setText(getString(R.string.unbundle_wx));
                btnChangePhone.setOnClickListener(new OnNoDoubleClickListener2() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        // Cancel does nothing here; only the confirming right button starts the
                        // unbind.
                        DialogUtils2.showMessageDialog(BindingDetailActivity.this, getString(R.string.unbundle_wx), getString(R.string.whether_unbundle_wx), getString(R.string.cancel), getString(R.string.affirm_unbundle), new DialogButtonListener() {
                            @Override
                            public boolean onLeftClick(Dialog dialog, View view) {
                                return false;
                            }

                            @Override
                            public boolean onRightClick(Dialog dialog, View view) {
                                // The result arrives later through onUnbindSuccess or
                                // onError2.
                                presenter.unbind("wx");
                                return false;
                            }
                        });
                    }
                });
                break;
            default:
                break;
        }

    }

    @Override
    protected VoidCallback getPresenter() {
        // Hands the presenter to BaseActivity, typed as the VoidCallback whose dispose the
        // presenter implements.
        return presenter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_binding_detail;
    }

    @Override
    public void onUnbindSuccess() {
        ToastUtils.showToast(getString(R.string.unbundle_success));
        // RESULT_OK tells a caller that started this screen for a result that the binding was
        // removed.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void setPresenter(BindingDetailContract.BindingDetailPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onError2(ErrorHandler.ApiException2 e) {
        // Errors only show the message; the screen stays open, so the unbind can be tried again.
        ToastUtils.showToast(e.message);
    }
}
