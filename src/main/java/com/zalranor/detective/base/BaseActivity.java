/*
 * Base for the app's activities. onCreate sets the layout, then runs the subclass hooks for the
 * status bar, views and data, and onDestroy closes the loading dialog and disposes the presenter
 * the subclass returns. It keeps one reusable loading dialog and rescales screen density on every
 * main-thread resource lookup. It can also show an insufficient-funds dialog that may open a store
 * screen. Subclasses supply the layout id, view setup, data setup and an optional presenter.
 */
package com.zalranor.detective.base;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.LayoutInflaterCompat;

import com.blankj.utilcode.util.ThreadUtils;
import com.velvivik.base.utils.AnalyticsTracker;
import com.velvivik.base.utils.LanguageUtils;
import com.velvivik.base.utils.StringHelper;
import com.velvivik.base.utils.device.StatusBarUtils;
import com.zalranor.detective.R;
import com.zalranor.detective.model.callback.DialogButtonListener;
import com.zalranor.detective.model.callback.FlagCallback;
import com.zalranor.detective.module.game.product.walet.ProductActivity;
import com.zalranor.detective.module.game.product.walet.gold.GoldActivity;
import com.zalranor.detective.utils.DialogUtils2;
import com.zalranor.detective.view.loadingdialog.LoadingDialog;
import com.tencent.bugly.crashreport.CrashReport;

import me.jessyan.autosize.AutoSizeCompat;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Created on the first showLoading and reused after that. It is set back to null only when
     * onDestroy dismisses it while it is still showing.
     */
    private LoadingDialog loadingDialog;
    /**
     * Prevents insufficient-funds dialogs from stacking. It is set when one is shown and cleared
     * only by that dialog's dismiss listener.
     */
    private boolean insufficientDialogShowing = false;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The custom view factory must be installed before super.onCreate. LayoutInflater accepts
        // only one factory, and AppCompat installs its own during onCreate when none is set yet.
        if (LanguageUtils.isTraditionalChinese()) {
            installLayoutFactory();
        }

        // The order is fixed: the layout is set first, so views exist when setupStatusBar, initView
        // and initData run, in that sequence.
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        setupStatusBar();
        initView();
        initData();
    }

    private void installLayoutFactory() {
        LayoutInflaterCompat.setFactory2(LayoutInflater.from(this),
                new TransViewFactory(getDelegate()));
    }

    /**
     * 屏幕适配处理
     *
     * @return Resources
     */
    @Override
    public Resources getResources() {
        try {
            // The density step runs only on the main thread, and calls from other threads skip it.
            // Any exception is reported to Bugly and swallowed, so a resource lookup never fails
            // because of the density conversion.
            if (ThreadUtils.isMainThread()) {
                AutoSizeCompat.autoConvertDensityOfGlobal(super.getResources());
            }
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
        return super.getResources();
    }

    /**
     * Subclasses may override this. The default colors the status bar with common_dark_color.
     */
    protected void setupStatusBar() {
        //设置通知栏字体颜色
        StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.common_dark_color));
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before super.onDestroy so its window does not outlive the
        // activity.
        dismissLoading(true);
        super.onDestroy();
        // The null check and the dispose call each invoke getPresenter, so both assume it returns
        // the same instance.
        if (getPresenter() != null) {
            getPresenter().dispose();
        }
    }

    /**
     * 隐藏加载中
     *
     * @param recycle 是否回收
     */
    private void dismissLoading(boolean recycle) {
        // With recycle true, the reference is dropped and the next showLoading builds a new
        // dialog; with false, the instance is kept for reuse. Nothing happens when there is no
        // dialog or it is already hidden, and any exception while dismissing is printed and
        // ignored.
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                if (recycle) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                } else {
                    loadingDialog.dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismissLoadingDialog() {
        // Keeps the dialog instance, so the next showLoading only shows it again.
        dismissLoading(false);
    }

    /**
     * 显示加载中
     */
    public void showLoadingById(int resID) {
        // Loading shown through a resource id is always cancelable.
        showLoading(getResources().getString(resID), true);
    }

    /**
     * 显示加载中
     */
    public void showLoading(String content) {
        showLoading(content, true);
    }

    /**
     * 显示加载中
     */
    public void showLoading(String content, boolean cancel) {
        try {
            // While a loading dialog is visible, further calls are ignored, so a new message does
            // not replace the one on screen.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                return;
            }

            // The first use builds a dialog bound to this activity. An existing hidden dialog is
            // shown again with the new text and cancel flag.
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(this);
                loadingDialog.showLoading(content, cancel);
            } else if (loadingDialog.isShowing()) {
                loadingDialog.setMessage(content);
            } else if (!loadingDialog.isShowing()) {
                loadingDialog.showLoading(content, cancel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 余额或金币不足 弹出弹窗 选择跳转商城跳转商城
     */
    public void showInsufficientDialog(String string, final int tag) {
        showInsufficientDialogWithCallback(string, tag, null);
    }

    /**
     * 余额或金币不足 弹出弹窗 选择跳转商城跳转商城
     *
     * @param callback 左键回调false，右键回调true
     */
    public void showInsufficientDialogWithCallback(@Nullable String string, final int tag,
                                                   final FlagCallback callback) {
        // Nothing is shown for an activity that is finishing or destroyed.
        if (isFinishing() || isDestroyed()) return;
        // A second request while a dialog is open is dropped, not queued.
        if (insufficientDialogShowing) return;
        insufficientDialogShowing = true;

        // A null or empty message falls back to a stock text chosen by tag. Tag 2 picks the
        // gold-insufficient string, and any other tag picks the balance-insufficient one. The same
        // tag later decides which store screen the right button opens.
        String dialogContent = TextUtils.isEmpty(string) ? StringHelper.getResourceString(tag ==
                2 ? R.string
                .account_gold_insufficient_go_buy : R.string.account_balance_insufficient_go_buy) :
                string;
        DialogUtils2.showListenerDialog(this,
                dialogContent,
                new DialogButtonListener() {
                    @Override
                    public boolean onLeftClick(Dialog dialog, View v) {
                        // The left button reports false to the callback, if one was given.
                        if (callback != null) callback.onToggle(false);
                        return false;
                    }

                    @Override
                    public boolean onRightClick(Dialog dialog, View v) {
                        // The callback hears true before the store screen starts. Tag 2 opens
                        // GoldActivity, and every other tag opens ProductActivity.
                        if (callback != null) callback.onToggle(true);
                        if (tag == 2) {
                            startActivity(GoldActivity.Companion.newIntent(BaseActivity.this,
                                    AnalyticsTracker.ignoredEnterFromValue));
                        } else {
                            startActivity(ProductActivity.createIntent(BaseActivity.this,
                                    AnalyticsTracker.ignoredEnterFromValue));
                        }
                        return false;
                    }
                })
                .setOnDismissListener(
                        new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // The flag is cleared in the dismiss listener, not in the button
                                // handlers, so every way the dialog closes allows the next one to
                                // show.
                                insufficientDialogShowing = false;
                            }
                        });
    }

    /**
     * 获取Presenter
     *
     * @return presenter，可为空
     */
    @Nullable
    protected abstract VoidCallback getPresenter();

    /**
     * 布局id
     *
     * @return id
     */
    protected abstract int getLayoutId();

    /**
     * 显示View
     */
    protected abstract void initView();

    /**
     * 设置数据
     */
    protected abstract void initData();
}
