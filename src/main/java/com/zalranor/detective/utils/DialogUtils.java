/*
 * Builds and shows the app's modal dialogs: confirm/cancel prompts, bottom-sheet choice lists, a
 * wheel picker, cascading date and city pickers, an APK download progress box, a prop preview, a
 * share grid and a praise card. Nearly every builder starts from createDialog, which puts a layout
 * into a dialog with the common style and shows it at once. Callers therefore get back a dialog
 * that is already visible and only fill in views and listeners afterwards. The confirm/cancel
 * variants all end in showTitledConfirmCancelDialog or its titled twin, the menus in
 * showSelectDialog or showCancelableSelectDialog, and the date and city pickers in
 * showPickerDialog. In the confirm/cancel and wheel dialogs, a listener that returns true keeps
 * the dialog open, and false dismisses it.
 */
package com.zalranor.detective.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jeesoft.widget.pickerview.CharacterPickerView;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvivik.base.UserPreferences;
import com.velvivik.base.ApiUrls;
import com.velvivik.base.utils.StringHelper;
import com.velvivik.base.utils.ToastUtils;
import com.velvivik.base.view.drawable.DrawableUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalranor.detective.R;
import com.zalranor.detective.application.App;
import com.zalranor.detective.model.callback.DialogClickListener;
import com.zalranor.detective.model.callback.CitySelectCallback;
import com.zalranor.detective.model.callback.IndexFilter;
import com.zalranor.detective.model.callback.IntArrayCallback;
import com.zalranor.detective.model.callback.ItemClickListener;
import com.zalranor.detective.model.callback.ResultCallback2;
import com.zalranor.detective.model.callback.TripleStringCallback;
import com.zalranor.detective.model.callback.ViewCallback;
import com.zalranor.detective.model.callback.ViewPairCallback;
import com.zalranor.detective.model.net.download.DownloadListener;
import com.zalranor.detective.model.net.download.DownloadManager;
import com.zalranor.detective.model.net.download.DownloadRequest;
import com.zalranor.detective.model.source.choice.SelectItem;
import com.zalranor.detective.model.source.bean.AllDateBean;
import com.zalranor.detective.model.source.bean.AppShareItemBean;
import com.zalranor.detective.model.source.bean.ProvinceBean;
import com.zalranor.detective.model.source.bean.ShareBean;
import com.zalranor.detective.model.source.bean.ShowPropBean;
import com.zalranor.detective.utils.adapter.BaseSelectAdapter;
import com.zalranor.detective.utils.adapter.SelectWheelAdapter;
import com.zalranor.detective.utils.image.FrescoLoader;
import com.zalranor.detective.utils.image.ImageLoader;
import com.zalranor.detective.utils.log.LogHelper;
import com.zalranor.detective.view.CommonHeaderView;
import com.zalranor.detective.view.DividerItemDecoration;
import com.zalranor.detective.view.listener.OnItemClickListener;
import com.zalranor.detective.view.listener.OnSingleClickListener;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.tencent.bugly.crashreport.CrashReport;
import com.wx.wheelview.widget.WheelView;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers only; the one thing that lasts between calls is the APK download, which the
 * shared DownloadManager tracks by its tag.
 */
public class DialogUtils {
    /**
     * Puts resId into a dialog with common_dialog style and shows it before returning. A later
     * show() on the result therefore repeats a show that has already happened. A failed show is
     * caught, not thrown, and the dialog is still returned, just not on screen.
     */
    public static Dialog createDialog(int resId, Context context) {
        final Dialog dialog = new Dialog(context, R.style.common_dialog);
        dialog.setContentView(resId);
        try {
            // show() throws BadTokenException when the context's window is no longer usable; that
            // case is only logged, and any other exception goes to the crash reporter.
            dialog.show();
            // iv_cancel is optional; a layout without it simply gets no close handler.
            View view = dialog.findViewById(R.id.iv_cancel);
            if (view != null) {
                view.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View view) {
                        dialog.dismiss();
                    }
                });
            }
        } catch (WindowManager.BadTokenException e) {
            LogHelper.logError("context无效状态，弹出窗体异常");
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }

        return dialog;
    }

    /**
     * 弹出两个选择的对话框，点击确认按钮时回调点击监听
     *
     * @return Dialog
     */
    public static Dialog showSingleButtonDialog(Context context, String title, @Nullable View.OnClickListener onClickListener) {
        // The title argument is passed on as the dialog's content text, not as a title. Both
        // callbacks return false, so either button dismisses the dialog, and only confirm also
        // forwards the click to onClickListener, which may be null.
        return showDialogWithCallback(context, title, new DialogClickListener() {
            @Override
            public boolean onConfirm(Dialog dialog, View view) {
                if (onClickListener != null) {
                    onClickListener.onClick(view);
                }
                return false;
            }

            @Override
            public boolean onCancel(Dialog dialog, View view) {
                return false;
            }
        });
    }

    /**
     * 弹出使用默认按钮文字的两个选择的对话框
     *
     * @return Dialog
     */
    public static Dialog showDialogWithCallback(Context context, String title, DialogClickListener listener) {
        // Null button texts keep the layout's own cancel and confirm labels.
        return showConfirmCancelDialog(context, title, null, null, listener);
    }


    /**
     * 弹出两个选择的对话框
     *
     * @param context     上下文
     * @param content     对话框内容
     * @param cancelText  可选,取消按钮文字，为空则默认取消
     * @param confirmText 可选,确认按钮文字，为空则默认确认
     * @param listener    按钮监听
     * @return 生成的Dialog
     */
    public static Dialog showConfirmCancelDialog(Context context, String content, String cancelText, String confirmText, final DialogClickListener listener) {
        // A null title leaves the title view as the layout defines it.
        return showTitledConfirmCancelDialog(context, null, content, cancelText, confirmText, listener);
    }

    /**
     * 弹出带标题两个选择的对话框
     *
     * @param context     上下文
     * @param title       标题
     * @param content     对话框内容
     * @param cancelText  可选,取消按钮文字，为空则默认取消
     * @param confirmText 可选,确认按钮文字，为空则默认确认
     * @param listener    按钮监听
     * @return 生成的Dialog
     */
    public static Dialog showTitledConfirmCancelDialog(Context context, String title, String content, String cancelText, String confirmText, final DialogClickListener listener) {
        // The dialog is already on screen here; the rest of the method only fills in text and
        // wires clicks.
        final Dialog dialog = createDialog(R.layout.dialog_common_confirm_cancel, context);
        // A null or empty title leaves the title view untouched; only a real title makes it
        // visible.
        if (!TextUtils.isEmpty(title)) {
            TextView tvTitle = dialog.findViewById(R.id.tv_title);
            tvTitle.setText(title);
            tvTitle.setVisibility(View.VISIBLE);
        }
        TextView tv_content = (TextView) dialog.findViewById(R.id.tv_content);
        tv_content.setText(content);
        // content must be non-null, since its length is read directly. Over 36 characters it gets
        // 13sp, otherwise 17sp: a 40-character message shows at 13sp and a 20-character one at
        // 17sp.
        if (content.length() > 36) {
            tv_content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        } else {
            tv_content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        }
        // The scrolling movement method lets text taller than the view scroll inside it instead of
        // being cut off.
        tv_content.setMovementMethod(ScrollingMovementMethod.getInstance());
        // Fewer than 11 characters are centred. An 8-character message is centred at 17sp; a
        // 20-character one keeps the layout's gravity at 17sp.
        if (content.length() < 11) {
            tv_content.setGravity(Gravity.CENTER);
        }
        TextView btn_cancel = (TextView) dialog.findViewById(R.id.tv_cancel);
        TextView btn_confirm = (TextView) dialog.findViewById(R.id.tv_confirm);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If onCancel returns true the dialog stays open and the listener owns dismissing
                // it. If it returns false, or there is no listener, it closes now.
                if (listener == null || !listener.onCancel(dialog, view)) {
                    dialog.dismiss();
                }
            }
        });
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same rule for confirm: true from onConfirm keeps the dialog open, false or no
                // listener dismisses it.
                if (listener == null || !listener.onConfirm(dialog, view)) {
                    dialog.dismiss();
                }
            }
        });
        // The close in the corner acts as the back key; a caller may give it a click of its own.
        dialog.findViewById(R.id.cl_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.onBackPressed();
            }
        });
        // Labels are replaced only when the caller gives non-empty text, so null or "" keeps the
        // layout's defaults.
        if (!TextUtils.isEmpty(cancelText)) {
            btn_cancel.setText(cancelText);
        }
        if (!TextUtils.isEmpty(confirmText)) {
            btn_confirm.setText(confirmText);
        }
        return dialog;
    }


    /**
     * 弹出带标题两个选择的对话框
     *
     * @param context  上下文
     * @param title    对话框标题
     * @param content  对话框内容
     * @param listener 按钮监听
     * @return 生成的Dialog
     */
    public static Dialog showTitledDialogWithCallbacks(Context context, String title, String content, final DialogClickListener listener) {
        // Uses a layout whose title is always set from the title argument, and no corner close
        // handler is wired here.
        final Dialog dialog = createDialog(R.layout.dialog_with_title_confirm_cancel, context);
        TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
        tv_title.setText(title);
        TextView tv_content = (TextView) dialog.findViewById(R.id.tv_content);
        // content must be non-null; the same 36-character rule picks 13sp or 17sp.
        if (content.length() > 36) {
            tv_content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        } else {
            tv_content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        }
        tv_content.setMovementMethod(ScrollingMovementMethod.getInstance());
        tv_content.setText(content);
        // Under 11 characters is centred, and that includes empty content of length 0.
        // showReservationSuccessDialog relies on this and then overrides the gravity itself.
        if (content.length() < 11) {
            tv_content.setGravity(Gravity.CENTER);
        }
        TextView btn_cancel = (TextView) dialog.findViewById(R.id.tv_cancel);
        TextView btn_confirm = (TextView) dialog.findViewById(R.id.tv_confirm);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener == null || !listener.onCancel(dialog, view)) {
                    dialog.dismiss();
                }
            }
        });
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener == null || !listener.onConfirm(dialog, view)) {
                    dialog.dismiss();
                }
            }
        });
        return dialog;
    }


    /**
     * 弹出确认用对话框，标题为空时隐藏标题
     *
     * @param context     上下文
     * @param title       对话框标题
     * @param content     对话框内容
     * @param confirmText 确认按钮文字
     * @return 生成的Dialog
     */
    public static Dialog showConfirmDialog(Context context, String title, String content, String confirmText) {
        return showConfirmDialogWithListener(context, title, content, confirmText, null);
    }


    /**
     * 弹出确认用对话框，标题为空时隐藏标题
     *
     * @param context     上下文
     * @param title       对话框标题
     * @param content     对话框内容
     * @param confirmText 确认按钮文字
     * @param listener    回调监听器
     * @return 生成的Dialog
     */
    public static Dialog showConfirmDialogWithListener(Context context, String title, String content, String confirmText, final ItemClickListener listener) {
        // Single-button variant: the listener is told of the click but cannot keep the dialog
        // open.
        final Dialog dialog = createDialog(R.layout.dialog_confirm, context);
        TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
        // A null or empty title removes the title view from the layout entirely (GONE).
        if (TextUtils.isEmpty(title)) {
            tv_title.setVisibility(View.GONE);
        } else {
            tv_title.setText(title);
            tv_title.setVisibility(View.VISIBLE);
        }
        TextView tv_content = (TextView) dialog.findViewById(R.id.tv_content);
        // The length is read before the emptiness check below, so content must be non-null even
        // though empty text only hides the view.
        if (content.length() > 36) {
            tv_content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        } else {
            tv_content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        }
        tv_content.setMovementMethod(ScrollingMovementMethod.getInstance());
        // Empty content hides the text view instead of showing a blank block.
        if (TextUtils.isEmpty(content)) {
            tv_content.setVisibility(View.GONE);
        } else {
            tv_content.setText(content);
        }
        Button btn_confirm = (Button) dialog.findViewById(R.id.btn_confirm);
        // confirmText is set with no fallback; null gives an empty label.
        btn_confirm.setText(confirmText);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener gets the button's id and view, and the dialog is then dismissed
                // whether or not a listener exists.
                if (listener != null) {
                    listener.onClick(view.getId(), view);
                }
                dialog.dismiss();
            }
        });
        return dialog;
    }

    public static void showClaimDialog(Context context, String title, ViewCallback listener) {
        // Two rows, at positions 0 and 1; only the first has an action.
        List<SelectItem> items = new ArrayList<>();
        items.add(new SelectItem("领取"));
        items.add(new SelectItem("取消"));
        Dialog dialog = showSelectDialog(context, items, new OnItemClickListener() {
            @Override
            public void onItemClicked(BaseQuickAdapter adapter, View view, int position) {
                // Only position 0 reaches the callback. Any other row just closes, through
                // showSelectDialog's own dismiss.
                if (position == 0) {
                    if (listener != null) {
                        listener.onView(view);
                    }
                }
            }
        });
        // showSelectDialog already showed the dialog through createDialog; this call only repeats
        // it.
        dialog.show();
    }

    public static void showWechatShareDialog(Context context, ViewPairCallback listener) {
        // Three rows: position 0 calls onFirstView, 1 calls onSecondView, and 2 only closes.
        List<SelectItem> items = new ArrayList<>();
        items.add(new SelectItem("微信"));
        items.add(new SelectItem("应用内好友"));
        items.add(new SelectItem("取消"));
        Dialog dialog = showSelectDialog(context, items, new OnItemClickListener() {
            @Override
            public void onItemClicked(BaseQuickAdapter adapter, View view, int position) {
                switch (position) {
                    case 0:
                        if (listener != null) {
                            listener.onFirstView(view);
                        }
                        break;
                    case 1:
                        if (listener != null) {
                            listener.onSecondView(view);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        dialog.show();
    }


    public static void showApkDownloadDialog(Context context, String url, boolean isNoExit, ResultCallback2 onInstallCallback) {
        // The current time in milliseconds names the file, so each call writes a new file. The
        // file sits in a folder named after the package under external storage.
        String filePath = Environment.getExternalStorageDirectory().toString() + "/" + context.getPackageName() + "/" + System.currentTimeMillis() + ".apk";
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle("")
                .setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Consumes a back key event only when its repeat count is exactly 1; every
                        // other key passes through. Because the dialog is not cancelable, a plain
                        // back press does not close it either.
                        return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 1;
                    }
                })
                .setCancelable(false);
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_app_download_layout, null, false);
        builder.setView(rootView);
        AlertDialog dialog = builder.create();
        // A transparent window background lets only the layout's own background show. The window
        // is full width, as tall as its content, and centred.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams mParams = dialog.getWindow().getAttributes();
        mParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        mParams.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(mParams);
        // With setCancelable(false), neither outside touches nor back close this dialog; only
        // completion (unless isNoExit) or failure does.
        dialog.setCanceledOnTouchOutside(false);
        ProgressBar progressBar = rootView.findViewById(R.id.pg_app_download);
        TextView tvProgress = rootView.findViewById(R.id.tv_progress);
        // 已有下载任务时取消该任务，不再弹出对话框
        if (DownloadManager.getInstance().getTask("Apk_download") != null) {
            DownloadManager.getInstance().cancel("Apk_download");
            return;
        }
        DownloadRequest request = new DownloadRequest.Builder()
                .setFilePath(filePath)
                .setTag("Apk_download")
                .setUrl(url)
                .setListener(new DownloadListener() {
                    @Override
                    public void onStart() {
                        Log.i("tag", "========开始");
                    }

                    @Override
                    public void onProgress(long bytesRead, long contentLength, boolean done) {
                        // Percent done: 2,500,000 of 10,000,000 bytes gives 25. Multiplying by
                        // 100.0f before dividing keeps the fraction, where long division would
                        // give 0 until the end.
                        int progress = (int) (bytesRead * 100.0f / contentLength);
                        // The maximum is reset on every callback; 100 matches the percentage scale
                        // above.
                        progressBar.setMax(100);
                        progressBar.setProgress(progress);
                        tvProgress.setText("已下载" + progress + "%");
                    }

                    @Override
                    public void onComplete() {
                        // With isNoExit set, the dialog stays up after the download so the user
                        // cannot go on without installing. Otherwise it closes as soon as the file
                        // is complete.
                        if (!isNoExit && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        // A click on the dialog content starts the install again, so the user can
                        // retry if the first attempt was declined or failed.
                        rootView.setOnClickListener(new OnSingleClickListener() {
                            @Override
                            public void onSingleClick(View v) {
                                ChannelUtils.installApkChecked(context, filePath, onInstallCallback);
                            }
                        });
                        // The install is attempted once right away; later attempts come only from
                        // the click handler above.
                        ChannelUtils.installApkChecked(context, filePath, onInstallCallback);
                    }

                    @Override
                    public void onFailed(String errorMessage) {
                        // Failure always dismisses, even with isNoExit, and tells the user the
                        // download failed.
                        dialog.dismiss();
                        ToastUtils.showToast("下载失败");
                    }
                }).build();
        // The download starts before the dialog is shown. The callbacks only touch views that were
        // created above, so the order is safe for them.
        request.start();
        dialog.show();
    }

    public static void showReservationSuccessDialog(Context context, String userName, DialogClickListener dialogClickListener) {
        // Empty content makes the shared builder pick 17sp and centred text; both are overridden
        // below.
        Dialog dialog = showTitledDialogWithCallbacks(context, "预约成功", "", dialogClickListener);
        TextView tv_content = (TextView) dialog.findViewById(R.id.tv_content);
        TextView btn_cancel = (TextView) dialog.findViewById(R.id.tv_cancel);
        TextView btn_confirm = (TextView) dialog.findViewById(R.id.tv_confirm);
        // Left-aligned and vertically centred at 13; setTextSize without a unit uses sp.
        tv_content.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        tv_content.setTextSize(13);
        // Only the button labels change; the clicks still go through the listener's onCancel and
        // onConfirm as wired by showTitledDialogWithCallbacks.
        btn_cancel.setText("取消预约");
        btn_confirm.setText("预约区");
        tv_content.setText("您已成功预约");
        // append keeps the spans added so far, so the coloured user name and warning keep their
        // colours inside the longer message.
        tv_content.append(StringHelper.colorText(userName, "#EF3966"));
        tv_content.append("，逾期将取消您所预约的角色。\n\n");
        tv_content.append(StringHelper.colorText("逾期违约将扣除大量信用分", "#322E2E"));
        tv_content.append("\n\n微信关注“百变大侦探”服务号，人满通知、开局提醒不逾期。请在设置中绑定微信号");
        // The dialog is already visible from createDialog; this repeats the show.
        dialog.show();
    }

    public static Dialog showSelectDialog(final Context context, List<? extends SelectItem> items, final BaseQuickAdapter.OnItemClickListener listener) {
        // Shown as a bottom sheet: window gravity at the bottom with a bottom-to-top animation.
        final Dialog dialog = createDialog(R.layout.dialog_select, context);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.BottomToTopAnim);
        RecyclerView rv_choices = (RecyclerView) dialog.findViewById(R.id.rv_choices);
        rv_choices.setLayoutManager(new LinearLayoutManager(context));
        BaseSelectAdapter adapter = new BaseSelectAdapter(items);
        // Rows are split by a divider with thickness argument 1 in black at alpha 0x33, about 20%
        // opaque.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, LinearLayoutManager.VERTICAL, 1, Color.parseColor("#33000000"));
        rv_choices.addItemDecoration(dividerItemDecoration);
        rv_choices.setAdapter(adapter);
        // A tap forwards to the caller's listener first and then dismisses. listener must be
        // non-null, and every choice closes the dialog.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                listener.onItemClick(adapter, view, position);
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * @param context  上下文
     * @param items    选项
     * @param listener 点击事件监听
     * @return 对话框
     */
    public static Dialog showUntitledSelectDialog(final Context context, List<? extends SelectItem> items, final BaseQuickAdapter.OnItemClickListener listener) {
        // A null title hides the title row and its divider.
        return showCancelableSelectDialog(context, null, items, listener);
    }

    /**
     * @param context  上下文
     * @param items    选项
     * @param listener 点击事件监听
     * @return 对话框
     */
    public static Dialog showCancelableSelectDialog(final Context context, String title, List<? extends SelectItem> items, final BaseQuickAdapter.OnItemClickListener listener) {
        final Dialog dialog = createDialog(R.layout.dialog_cancelable_select, context);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.BottomToTopAnim);
        RecyclerView rv_choices = (RecyclerView) dialog.findViewById(R.id.rv_choices);
        TextView tv_title = dialog.findViewById(R.id.tv_title);
        View v_divider = dialog.findViewById(R.id.v_divider);
        // The title is GONE, removing its space, while the divider is only INVISIBLE, so its space
        // in the layout stays.
        if (TextUtils.isEmpty(title)) {
            tv_title.setVisibility(View.GONE);
            v_divider.setVisibility(View.INVISIBLE);
        } else {
            tv_title.setVisibility(View.VISIBLE);
            v_divider.setVisibility(View.VISIBLE);
            tv_title.setText(title);
        }
        View cancelView = dialog.findViewById(R.id.tv_cancel);
        rv_choices.setLayoutManager(new LinearLayoutManager(context));
        BaseSelectAdapter adapter = new BaseSelectAdapter(items);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, LinearLayoutManager.VERTICAL, 1, Color.parseColor("#33000000"));
        rv_choices.addItemDecoration(dividerItemDecoration);
        rv_choices.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // listener must be non-null; the choice is forwarded before the dialog closes.
                listener.onItemClick(adapter, view, position);
                dialog.dismiss();
            }
        });
        // The separate cancel row gets a rounded white background; tapping it closes the dialog
        // without calling listener.
        cancelView.setBackground(DrawableUtils.getDrawable(context, R.drawable.bg_raius_2_solid_white));
        cancelView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    public static void showDatePickerDialog(final Context context, final AllDateBean bean, final TripleStringCallback listener) {
        // AllDateBean supplies three nested lists: months indexed by year, and days indexed by
        // year and then month. The picker columns cascade the same way.
        showPickerDialog(context, bean.getYears(), bean.getMonths(), bean.getDays(), new IntArrayCallback() {
            @Override
            public void onIds(int[] ints) {
                // At least three positions, one per column, are needed; fewer skips the callback.
                if (listener != null && ints.length >= 3) {
                    try {
                        String year = bean.getYears().get(ints[0]);
                        // Months are looked up through the year index and days through both the
                        // year and month indexes, matching the nesting passed to the picker.
                        String month = bean.getMonths().get(ints[0]).get(ints[1]);
                        String day = bean.getDays().get(ints[0]).get(ints[1]).get(ints[2]);
                        // Each label loses its last character before it reaches the listener; a
                        // five-character year label arrives as its first four characters.
                        listener.onStrings(year.substring(0, year.length() - 1), month.substring(0, month.length() - 1), day.substring(0, day.length() - 1));
                    } catch (Exception e) {
                        // Any out-of-range index, null sublist or empty label ends up here, since
                        // substring(0, -1) throws. The listener is then not called.
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    public static void showCityPickerDialog(Context context, final CitySelectCallback listener) {
        // The province and city tree comes from a bundled JSON asset. A null parse result shows a
        // toast and stops before any picker opens.
        String result = StringHelper.readAssetText("cn_city_list.json", context);
        Gson gson = new Gson();
        final List<ProvinceBean> data = gson.fromJson(result, new TypeToken<List<ProvinceBean>>() {
        }.getType());
        if (data == null) {
            ToastUtils.showToast("获取省市数据失败");
            return;
        }
        int size = data.size();
        List<String> provinceList = new ArrayList<>();
        List<List<String>> cityList = new ArrayList<>();

        // Builds two parallel lists in which provinceList.get(i) and cityList.get(i) describe the
        // same province. A null city list becomes an empty list, so the indices stay aligned.
        for (int i = 0; i < size; i++) {
            List<ProvinceBean.CitiesBean> citiesBeans = data.get(i).getCities();
            if (citiesBeans == null) {
                citiesBeans = new ArrayList<>();
            }

            int citySize = citiesBeans.size();
            List<String> citiesString = new ArrayList<>();
            for (int j = 0; j < citySize; j++) {
                citiesString.add(citiesBeans.get(j).getName());
            }
            cityList.add(citiesString);
            provinceList.add(data.get(i).getName());
        }

        // Two columns: provinces, then the cities of the selected province.
        showTwoLevelPickerDialog(context, provinceList, cityList, new IntArrayCallback() {
            @Override
            public void onIds(int[] ints) {
                if (listener != null && ints.length >= 2) {
                    int provinceIndex = ints[0];
                    int cityIndex = ints[1];
                    // Goes back to the parsed beans so the callback gets the full CitiesBean, not
                    // just its name. An empty city list or an out-of-range index returns without a
                    // callback.
                    List<ProvinceBean.CitiesBean> cities = data.get(provinceIndex).getCities();
                    if (cities == null || cityIndex < 0 || cityIndex >= cities.size()) {
                        return;
                    }
                    ProvinceBean.CitiesBean city = cities.get(cityIndex);
                    listener.onCitySelected(city);

                }
            }
        });
    }

    private static void showTwoLevelPickerDialog(Context context, List<String> level1, List<List<String>> level2, IntArrayCallback listener) {
        // A null third level makes showPickerDialog build a two-column picker.
        showPickerDialog(context, level1, level2, null, listener);
    }

    private static void showPickerDialog(Context context, @NonNull List<String> level1, List<List<String>> level2, List<List<List<String>>> level3, final IntArrayCallback listener) {
        final Dialog dialog = createDialog(R.layout.dialog_pick_list, context);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.BottomToTopAnim);
        View btn_confirm = dialog.findViewById(R.id.btn_confirm);
        final CharacterPickerView picker = dialog.findViewById(R.id.cpv_list);
        picker.setMaxTextSize(17);
        btn_confirm.setBackground(DrawableUtils.getDrawable(context, R.drawable.bg_radius_2_solid_yellow));
        // level2 null gives one column. level3 is looked at only when level2 is present, giving
        // two or three columns.
        if (level2 == null) {
            picker.setPicker(level1);
        } else {
            if (level3 == null) {
                picker.setPicker(level1, level2);
            } else {
                picker.setPicker(level1, level2, level3);
            }
        }
        // The dialog was already shown by createDialog, so nothing is returned. Its only exit
        // through code is this confirm button.
        btn_confirm.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (listener != null) {
                    // getCurrentPositions gives one selected index per column; the dialog closes
                    // after the callback whether or not a listener was given.
                    listener.onIds(picker.getCurrentPositions());
                }
                dialog.dismiss();
            }
        });
    }


    /**
     * 弹出滚动选择对话框
     *
     * @param items    数据项
     * @param listener 选择监听，回调返回当前选中项的位置 返回值为是否拦截对话框关闭，true对话框不关闭,false对话框关闭
     * @return 对话框
     */
    public static Dialog showWheelSelectDialog(final Context context, List<? extends SelectItem> items, final IndexFilter listener) {
        final Dialog dialog = createDialog(R.layout.dialog_scroll_select, context);
        // A tap outside closes the wheel without any callback.
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.BottomToTopAnim);
        final WheelView wheelView = (WheelView) dialog.findViewById(R.id.wv_choices);
        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        style.selectedTextColor = Color.parseColor("#000000");
        style.textColor = Color.parseColor("#4D000000");
        style.textSize = 16;
        style.textAlpha = 16.0f;
        style.backgroundColor = 0;
        style.selectedTextZoom = 1.1f;
        wheelView.setStyle(style);
        wheelView.setLoop(false);
        // Five rows are visible and looping is off, so the first and last items stop at the ends
        // of the wheel.
        wheelView.setWheelSize(5);
        wheelView.setSkin(WheelView.Skin.None);
        wheelView.setWheelAdapter(new SelectWheelAdapter(context));
        wheelView.setWheelData(items);
        View confirmBtn = dialog.findViewById(R.id.tv_confirm);
        confirmBtn.setBackground(DrawableUtils.getDrawable(context, R.drawable.bg_yellow_raius_2));
        confirmBtn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // listener must be non-null. accept gets the selected position; true keeps the
                // dialog open, for example to reject a choice, and false closes it.
                if (!listener.accept(wheelView.getCurrentPosition())) {
                    dialog.dismiss();
                }
            }
        });
        return dialog;
    }


    /**
     * 显示道具展示对话框
     */
    public static Dialog showPropDialog(Context context, ShowPropBean propBean, DialogClickListener listener) {
        // A null context falls back to the application context so the dialog can still be built.
        if (context == null) {
            context = App.getApplicationContext();
        }
        Dialog dialog = createDialog(R.layout.dialog_show_cosplay, context);
        TextView tvName = dialog.findViewById(R.id.tv_name);
        TextView tvDes = dialog.findViewById(R.id.tv_description);
        CommonHeaderView chvAvatar = dialog.findViewById(R.id.chv_avatar);
        FrameLayout flMic = dialog.findViewById(R.id.fl_mic);
        SimpleDraweeView imMicImage = dialog.findViewById(R.id.iv_mic);
        ImageView imMicAvatar = dialog.findViewById(R.id.iv_mic_avatar);
        SimpleDraweeView ivShowPropImage = dialog.findViewById(R.id.siv_image);
        View flWaitBar = dialog.findViewById(R.id.fl_wautbar);
        tvName.setText(propBean.getPropName());
        tvDes.setText(propBean.getPropDes());
        View llContent = dialog.findViewById(R.id.ll_content);
        // getType picks the preview. 1 is an avatar frame, 2 a mic with the user's avatar, 5 a
        // wait bar with nickname and avatar, and 4 an entrance image. 7 is an SVGA animation
        // loaded from the prop URL; any other type shows the plain prop image.
        if (propBean.getType() == 1) {
            chvAvatar.setVisibility(View.VISIBLE);
            llContent.setBackground(context.getResources().getDrawable(R.drawable.ic_cosplay_header_bg));
            // The avatar view gets both the user's avatar URL and the prop image, which together
            // form the framed preview.
            chvAvatar.setAvatar(UserPreferences.getInstance().getAvatarUrl(), propBean.getPropImage());
        } else if (propBean.getType() == 2) {
            flMic.setVisibility(View.VISIBLE);
            llContent.setBackground(context.getResources().getDrawable(R.drawable.ic_cosplay_header_bg));
            ImageLoader.loadCircleUrl(imMicAvatar, UserPreferences.getInstance().getAvatarUrl());
            FrescoLoader.loadImage(imMicImage, propBean.getPropImage());
        } else if (propBean.getType() == 5) {
            flWaitBar.setVisibility(View.VISIBLE);
            llContent.setBackground(context.getResources().getDrawable(R.drawable.ic_cosplay_header_bg));
            SimpleDraweeView ivWaitBarImage = flWaitBar.findViewById(R.id.siv_waitbar);
            ImageView iv_wait_bar_avatar = flWaitBar.findViewById(R.id.iv_avatar);
            TextView tvWaitBarNickName = flWaitBar.findViewById(R.id.tv_nickname);
            tvWaitBarNickName.setText(UserPreferences.getInstance().getNickname2());
            ImageLoader.loadCircleUrl(iv_wait_bar_avatar, UserPreferences.getInstance().getAvatarUrl());
            FrescoLoader.loadImage(ivWaitBarImage, propBean.getPropImage());
        } else if (propBean.getType() == 4) {
            llContent.setBackground(context.getResources().getDrawable(R.drawable.ic_enter_anim_content_bg));
            dialog.findViewById(R.id.fl_enter_anim).setVisibility(View.VISIBLE);
            dialog.findViewById(R.id.siv_enter_anim).setVisibility(View.VISIBLE);
            FrescoLoader.loadImage((SimpleDraweeView) dialog.findViewById(R.id.siv_enter_anim), propBean.getPropImage());
        } else if (propBean.getType() == 7) {
            llContent.setBackground(context.getResources().getDrawable(R.drawable.ic_enter_anim_content_bg));
            dialog.findViewById(R.id.fl_enter_anim).setVisibility(View.VISIBLE);
            dialog.findViewById(R.id.fl_enter_anim).setBackgroundResource(R.drawable.img_user_anim_bg);
            // The static image is INVISIBLE, not GONE, so the frame keeps its size while the SVGA
            // view plays on top.
            dialog.findViewById(R.id.siv_enter_anim).setVisibility(View.INVISIBLE);
            dialog.findViewById(R.id.svga_home_anim).setVisibility(View.VISIBLE);
            SVGAImageView svgaImageView = (SVGAImageView) dialog.findViewById(R.id.svga_home_anim);
            SVGAParser svgaParser = new SVGAParser(context);
            try {
                // Parsing is asynchronous: on completion the animation is attached and started,
                // and on error a toast appears. A malformed URL is reported to the crash reporter,
                // and the animation area stays empty.
                svgaParser.parse(new URL(propBean.getPropImage()), new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(final SVGAVideoEntity videoItem) {
                        svgaImageView.setVideoItem(videoItem);
                        svgaImageView.startAnimation();


                    }

                    @Override
                    public void onError() {
                        ToastUtils.showToast("解析漂屏失败");
                    }
                });
            } catch (MalformedURLException e) {
                CrashReport.postCatchedException(e);
            }
        } else {
            llContent.setBackground(context.getResources().getDrawable(R.drawable.ic_cosplay_header_bg));
            ivShowPropImage.setVisibility(View.VISIBLE);
            FrescoLoader.loadImage(ivShowPropImage, propBean.getPropImage());
        }


        TextView confirmBtn = dialog.findViewById(R.id.tv_update);
        confirmBtn.setText("确认");
        confirmBtn.setBackground(DrawableUtils.getDrawable(context, R.drawable.bg_radius_14_solid_yellow));
        confirmBtn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The boolean from onConfirm is ignored here; the dialog always closes after a
                // confirm.
                if (listener != null) {
                    listener.onConfirm(dialog, v);
                }
                dialog.dismiss();
            }
        });

        return dialog;
    }

    public static void showShareDialog(Context context) {
        // A null context returns with no dialog and no share.
        if (context == null) {
            return;
        }
        Dialog dialog = createDialog(R.layout.dialog_app_share_layout, context);
        // Sets the gravity through the window's layout params so the share sheet sits at the
        // bottom.
        WindowManager.LayoutParams levelParams = dialog.getWindow().getAttributes();
        levelParams.gravity = Gravity.BOTTOM;
        dialog.getWindow().setAttributes(levelParams);
        RecyclerView recyclerView = dialog.findViewById(R.id.rc_share_way);
        // Share targets are laid out in a grid of three columns.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 3, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        String[] strings = context.getResources().getStringArray(R.array.app_share_ways);
        TypedArray typedArray = context.getResources().obtainTypedArray(R.array.app_share_ways_icon);
        List<AppShareItemBean> beans = new ArrayList<>();
        // Names and icons are paired by index, and an item is made only for an index present in
        // both arrays. With 6 icons and 5 names, 5 items are built.
        for (int i = 0; i < typedArray.length(); i++) {
            if (i < strings.length) {
                AppShareItemBean bean = new AppShareItemBean();
                bean.setName(strings[i]);
                bean.setIcon(typedArray.getDrawable(i));
                beans.add(bean);
            }

        }
        // The TypedArray is recycled once every icon has been read; the drawables already taken
        // stay valid.
        typedArray.recycle();
        // One ShareBean serves every item; a tap only changes its platform before sharing.
        ShareBean shareBean = new ShareBean();
        shareBean.setImageUrl("https://static.appvendor.example/upload/image/ic_launcher_APP.png");
        shareBean.setSiteUrl(ApiUrls.getWebUrl("/d"));
        shareBean.setText("《明星大侦探》同款剧本杀~爆炸演技，神级逻辑，只在百变大侦探");
        shareBean.setTitle("95后女大学生勇伸援手找真凶，真相是");
        ShareAppAdapter shareAppAdapter = new ShareAppAdapter(beans);
        recyclerView.setAdapter(shareAppAdapter);
        shareAppAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClicked(BaseQuickAdapter adapter, View view, int position) {
                if (adapter.getData().get(position) != null) {
                    AppShareItemBean shareItemBean = (AppShareItemBean) adapter.getData().get(position);
                    // The platform is chosen by the item's display name. Names with no platform
                    // case leave it unset.
                    switch (shareItemBean.getName()) {
                        case "微信好友":
                            shareBean.setPlatform(Wechat.NAME);
                            break;
                        case "微博":
                            break;
                        case "QQ好友":
                            shareBean.setPlatform(QQ.NAME);
                            break;
                        case "朋友圈":
                            shareBean.setPlatform(WechatMoments.NAME);
                            break;
                        case "QQ空间":
                            shareBean.setPlatform(QZone.NAME);
                            break;
                        case "游戏内好友":
                            break;
                        default:
                            break;
                    }
                }
                // The share runs for every tap, matched or not, and the sheet then closes.
                ShareHelper.share(context, shareBean);
                dialog.dismiss();

            }
        });
        dialog.show();
    }

    /**
     * Raw BaseQuickAdapter: every data element must be an AppShareItemBean, or the cast in convert
     * throws ClassCastException.
     */
    public static class ShareAppAdapter extends BaseQuickAdapter {

        public ShareAppAdapter(@Nullable List data) {
            super(R.layout.item_app_share_layout, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            bindItem(helper, (AppShareItemBean) item);
        }

        protected void bindItem(BaseViewHolder helper, AppShareItemBean item) {
            TextView shareText = helper.getView(R.id.tv_invite_item);
            shareText.setText(item.getName());
            // setCompoundDrawables draws with the drawable's current bounds. They are set to the
            // minimum size first, since zero bounds would draw nothing above the text.
            item.getIcon().setBounds(0, 0, item.getIcon().getMinimumWidth(), item.getIcon().getMinimumHeight());
            shareText.setCompoundDrawables(null, item.getIcon(), null, null);

        }
    }

    public static void showPraiseResultDialog(Context context, String imageUrl, String userName) {
        Dialog dialog = createDialog(R.layout.dialog_praise_result, context);
        ImageView avatarIv = dialog.findViewById(R.id.iv_author_avatar);
        // A placeholder avatar shows until the image at imageUrl has loaded.
        ImageLoader.loadCircleUrlWithPlaceholder(avatarIv, imageUrl, R.drawable.ic_avatar_place_holder);
        TextView nameTv = dialog.findViewById(R.id.tv_author_name);
        // The author_name string resource is a format pattern into which userName is filled.
        nameTv.setText(String.format(context.getResources().getString(R.string.author_name), userName));
        View btn_confirm = dialog.findViewById(R.id.btn_confirm);
        // The button only closes the card; no result is reported back to the caller.
        btn_confirm.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
