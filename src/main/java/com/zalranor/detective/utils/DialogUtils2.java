/*
 * Builds and shows the app's dialogs: confirm/cancel prompts, single-button notices, bottom sheets
 * with a list, a wheel or a three-level picker, a prop preview, and two download dialogs with
 * progress. Most builders go through createDialog, which inflates a layout into a styled Dialog
 * and shows it at once, so callers get back a visible dialog and only fill in views and listeners.
 * Button handlers share one pattern: the caller's listener runs first, and its boolean answer
 * decides whether the dialog stays open. The two download methods use the DownloadManager
 * singleton keyed by a tag, so calling again while a download with that tag exists cancels it
 * instead of starting another.
 */
package com.zalranor.detective.utils;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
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
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jeesoft.widget.pickerview.CharacterPickerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velvivik.base.utils.StringHelper;
import com.velvivik.base.utils.ToastUtils;
import com.velvivik.base.view.drawable.DrawableUtils;
import com.zalranor.detective.R;
import com.zalranor.detective.model.callback.DialogButtonListener;
import com.zalranor.detective.model.callback.IndexFilter;
import com.zalranor.detective.model.callback.IntArrayCallback;
import com.zalranor.detective.model.callback.ItemClickListener;
import com.zalranor.detective.model.callback.ResultCallback2;
import com.zalranor.detective.model.callback.SimpleCallback2;
import com.zalranor.detective.model.callback.TripleStringCallback;
import com.zalranor.detective.model.callback.ViewCallback;
import com.zalranor.detective.model.callback.ViewPairCallback;
import com.zalranor.detective.model.net.download.DownloadListener;
import com.zalranor.detective.model.net.download.DownloadManager;
import com.zalranor.detective.model.net.download.DownloadRequest;
import com.zalranor.detective.model.source.bean.AllDateBean;
import com.zalranor.detective.model.source.bean.ShowPropBean;
import com.zalranor.detective.model.source.choice.SelectItem;
import com.zalranor.detective.module.game.product.prop.proppurchase.PropDetailBean;
import com.zalranor.detective.module.game.product.prop.proppurchase.PropPreviewDialog;
import com.zalranor.detective.module.playbook.playbookdetail.PlayBookDetailActivity;
import com.zalranor.detective.utils.adapter.BaseSelectAdapter;
import com.zalranor.detective.utils.adapter.SelectWheelAdapter;
import com.zalranor.detective.utils.image.ImageLoader;
import com.zalranor.detective.view.DividerItemDecoration;
import com.zalranor.detective.view.click.OnNoDoubleClickListener2;
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.bugly.crashreport.CrashReport;
import com.weigan.loopview.LoopView;
import com.wx.wheelview.widget.WheelView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Dialog工具类
 */

public class DialogUtils2 {
    /**
     * Reports the end of a media download; downloadBgm passes true once the file is saved and
     * registered, just before it dismisses its dialog.
     */
    public interface DownloadStatusCallback {
        void downloadStatus(boolean dismiss);
    }

    /**
     * Inflates layoutId into a Dialog with the common style and shows it at once, so every caller
     * receives a dialog that is already visible. If the layout has a view with id iv_cancel, that
     * view becomes a close button guarded against double taps. A BadTokenException, which show()
     * throws when the context's window can no longer host a dialog, is only printed; any other
     * exception goes to crash reporting. Either way the dialog is returned, and its views can
     * still be looked up because the content was set before show().
     */
    public static Dialog createDialog(@LayoutRes int layoutId, Context context) {
        Dialog dialog = new Dialog(context, R.style.common_dialog);
        dialog.setContentView(layoutId);
        try {
            dialog.show();
            View closeButton = dialog.findViewById(R.id.iv_cancel);
            if (closeButton != null) {
                closeButton.setOnClickListener(new OnNoDoubleClickListener2() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
        return dialog;
    }

    /**
     * Two-button prompt with the layout's default texts in which only the right button does
     * anything extra. The given listener runs and the dialog is then dismissed, because both
     * handlers return false. A null listener leaves both buttons as plain dismiss buttons.
     */
    public static Dialog showDialogWithRightClick(Context context, String message, @Nullable View.OnClickListener rightButtonListener) {
        return showListenerDialog(context, message, new DialogButtonListener() {
            @Override
            public boolean onRightClick(Dialog dialog, View rightButton) {
                if (rightButtonListener != null) {
                    rightButtonListener.onClick(rightButton);
                }
                return false;
            }

            @Override
            public boolean onLeftClick(Dialog dialog, View view) {
                return false;
            }

        });
    }

    /**
     * Passes null button texts, so the labels defined in the layout stay.
     */
    public static Dialog showListenerDialog(Context context, String message, DialogButtonListener listener) {
        return showTwoTextDialog(context, message, null, null, listener);
    }

    /**
     * No title is given, so the title view keeps whatever visibility the layout sets.
     */
    public static Dialog showTwoTextDialog(Context context, String message, String leftButton, String rightButton, DialogButtonListener listener) {
        return showMessageDialog(context, null, message, leftButton, rightButton, listener);
    }

    /**
     * The title is set and made visible only when it is non-empty. message must not be null,
     * because its length drives the styling: a 40-character message is shown at 13sp, a
     * 20-character one at 17sp, and one under 11 characters, say 8, is shown at 17sp and also
     * centered. ScrollingMovementMethod lets long text scroll inside the view's bounds.
     */
    public static Dialog showMessageDialog(Context context, String title, CharSequence message, String leftButtonText, String rightButtonText, DialogButtonListener listener) {
        Dialog dialog = createDialog(R.layout.dialog_common_confirm_cancel, context);
        if (!TextUtils.isEmpty(title)) {
            // 标题不为空，显示
            TextView titleText = (TextView) dialog.findViewById(com.velvivik.basemodule.R.id.tv_title);
            titleText.setText(title);
            titleText.setVisibility(View.VISIBLE);
        }
        TextView messageText = dialog.findViewById(R.id.tv_message);
        messageText.setText(message);
        if (message.length() > 36) {
            messageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        } else {
            messageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        }
        messageText.setMovementMethod(ScrollingMovementMethod.getInstance());
        if (message.length() < 11) {
            messageText.setGravity(Gravity.CENTER);
        }
        TextView leftButton = dialog.findViewById(R.id.btn_cancel);
        TextView rightButton = dialog.findViewById(R.id.tv_confirm);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Listener contract: returning true means the listener handled the click, and the
                // dialog stays open. Returning false, or having no listener, dismisses it. The
                // analytics call runs after this on every click.
                if (listener == null || !listener.onLeftClick(dialog, v)) {
                    dialog.dismiss();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Same contract for the right button, through onRightClick.
                if (listener == null || !listener.onRightClick(dialog, v)) {
                    dialog.dismiss();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // The close in the corner acts as the back key; a caller may give it a click of its own.
        dialog.findViewById(R.id.cl_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.onBackPressed();
            }
        });

        // Empty or null texts keep the labels defined in the layout.
        if (!TextUtils.isEmpty(leftButtonText)) {
            leftButton.setText(leftButtonText);
        }
        if (!TextUtils.isEmpty(rightButtonText)) {
            rightButton.setText(rightButtonText);
        }
        return dialog;
    }

    /**
     * Variant with its own titled layout. The title is always set, even when it is null or empty,
     * and custom button texts are not accepted. The message follows the same length rules; an
     * empty message, for example, gets 17sp and centered text.
     */
    public static Dialog showTitledMessageDialog(Context context, String title, String message, DialogButtonListener listener) {
        Dialog dialog = createDialog(R.layout.dialog_with_title_confirm_cancel, context);
        ((TextView) dialog.findViewById(com.velvivik.basemodule.R.id.tv_title)).setText(title);

        TextView messageText = dialog.findViewById(R.id.tv_message);

        if (message.length() > 36) {
            messageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        } else {
            messageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        }
        messageText.setMovementMethod(ScrollingMovementMethod.getInstance());
        messageText.setText(message);
        if (message.length() < 11) {
            messageText.setGravity(Gravity.CENTER);
        }

        TextView leftButton = dialog.findViewById(R.id.btn_cancel);
        TextView rightButton = dialog.findViewById(R.id.tv_confirm);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // true from the listener keeps the dialog open; otherwise the dialog is dismissed.
                if (listener == null || !listener.onLeftClick(dialog, v)) {
                    dialog.dismiss();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (listener == null || !listener.onRightClick(dialog, v)) {
                    dialog.dismiss();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        return dialog;
    }

    /**
     * Single-button notice whose button only dismisses, because no listener is passed.
     */
    public static Dialog showSimpleConfirmDialog(Context context, String title, String message, String confirmButtonText) {
        return showConfirmWithListener(context, title, message, confirmButtonText, null);
    }

    /**
     * 通用信息确认提示
     * 仅单个确认按钮
     */

    public static Dialog showConfirmWithListener(Context context, String title, String message, String confirmButtonText, ItemClickListener listener) {
        // The title view is hidden for an empty title instead of being left at the layout default.
        Dialog dialog = createDialog(R.layout.dialog_confirm, context);

        TextView titleText = dialog.findViewById(com.velvivik.basemodule.R.id.tv_title);
        if (TextUtils.isEmpty(title)) {
            titleText.setVisibility(View.GONE);
        } else {
            titleText.setText(title);
            titleText.setVisibility(View.VISIBLE);
        }

        TextView messageText = dialog.findViewById(R.id.tv_message);
        // message must not be null, because its length is read before the emptiness check. An
        // empty message hides the view entirely, after the size has already been chosen (17sp for
        // length 0).
        if (message.length() > 36) {
            messageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        } else {
            messageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        }
        messageText.setMovementMethod(ScrollingMovementMethod.getInstance());
        if (TextUtils.isEmpty(message)) {
            messageText.setVisibility(View.GONE);
        } else {
            messageText.setText(message);
        }

        Button confirmButton = dialog.findViewById(R.id.btn_confirm);
        confirmButton.setText(confirmButtonText);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Unlike the two-button dialogs, the listener here cannot keep the dialog open. It
                // receives the button's id and view, and then the dialog is always dismissed.
                if (listener != null) {
                    listener.onClick(v.getId(), v);
                }
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        return dialog;
    }

    /**
     * 通用-获取或取消 提示框
     *
     * @param listener 第一个回调为获取回调
     */
    public static void showGetOrCancelDialog(Context context, String title, ViewCallback listener) {
        // The order of items defines the callback: position 0 is the get choice, and position 1 is
        // cancel, which only closes the sheet through showSelectDialog.
        List<SelectItem> list = new ArrayList<>();
        list.add(new SelectItem(StringHelper.getResourceString(R.string.get)));
        list.add(new SelectItem(StringHelper.getResourceString(R.string.cancel)));
        showSelectDialog(context, list, new OnNoDoubleItemClickListener() {
            @Override
            public void onNoDoubleItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (position == 0 && listener != null) {
                    listener.onView(view);
                }
            }
        }).show();
    }


    /**
     * 分享时渠道选择回调
     *
     * @param callback 第一个回调为微信回调
     */
    public static void showShareChannelDialog(Context context, ViewPairCallback callback) {
        // Three items: positions 0 and 1 map to onFirstView and onSecondView, and position 2 is a
        // cancel item that only closes the sheet.
        List<SelectItem> list = new ArrayList<>();
        list.add(new SelectItem(StringHelper.getResourceString(R.string.WeChat)));
        list.add(new SelectItem(StringHelper.getResourceString(R.string.App_Friends)));
        list.add(new SelectItem(StringHelper.getResourceString(R.string.cancel)));
        showSelectDialog(context, list, new OnNoDoubleItemClickListener() {
            @Override
            public void onNoDoubleItemClick(BaseQuickAdapter adapter, View view, int position) {
                switch (position) {
                    case 0:
                        if (callback != null) {
                            callback.onFirstView(view);
                        }
                        break;
                    // Case 1 continues into default, which only breaks, so nothing more runs after
                    // onSecondView.
                    case 1:
                        if (callback != null) {
                            callback.onSecondView(view);
                        }
                    default:
                        break;
                }
            }
        }).show();
    }

    /**
     * 应用内升级
     *
     * @param isForceUpdate 是否强更不可取消
     */

    public static void downloadApk(Context context,
                                   String url,
                                   boolean isForceUpdate,
                                   ResultCallback2 callback
    ) {
        // The APK is saved on external storage in a folder named after the package, in a file
        // named by the current time in milliseconds, so each call writes a new file. At 123456 ms,
        // for example, the path ends in /123456.apk.
        final String apkPath = Environment.getExternalStorageDirectory().toString() + "/"
                + context.getPackageName() + "/" + System.currentTimeMillis() + ".apk";
        // The dialog is not cancelable and does not close on an outside touch, so only the
        // download callbacks dismiss it.
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle("")
                .setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Consumes the back key only for the event whose repeat count is 1. Other
                        // key events go on to the dialog, which is not cancelable anyway.
                        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 1) {
                            return true;
                        } else {
                            return false;
                        }
                    }
                })
                .setCancelable(false);

        //设置内容区域
        final View view = LayoutInflater.from(context).inflate(R.layout.dialog_app_download_layout, null, false);
        builder.setView(view);
        AlertDialog dialog = builder.create();
        // A transparent window background and a full-width, wrap-height, centered layout let the
        // inflated view draw its own card.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(params);
        dialog.setCanceledOnTouchOutside(false);

        final ProgressBar progressBar = view.findViewById(R.id.pg_app_download);
        final TextView textView = view.findViewById(R.id.tv_progress);

        // If a download tagged Apk_download is already registered, it is cancelled and the method
        // returns without showing the dialog. A second call therefore acts as a cancel instead of
        // starting a parallel download.
        if (DownloadManager.getInstance().getDownload("Apk_download") != null) {
            DownloadManager.getInstance().cancel("Apk_download");
            return;
        }

        DownloadRequest request = new DownloadRequest.Builder()
                .setFilePath(apkPath)
                .setTag("Apk_download")
                .setUrl(url)
                .setListener(new DownloadListener() {
                    @Override
                    public void onStart() {
                        Log.i("tag", "========开始");
                    }

                    @Override
                    public void onProgress(long currentBytes, long totalBytes, boolean isChunked) {
                        // The percentage is computed in float and then truncated: 512 of 2048
                        // bytes gives 512*100/2048 = 25, shown after the Downloader prefix as 25%.
                        // The maximum is reset to 100 on every update.
                        int progress = (int) ((float) currentBytes * 100 / totalBytes);
                        progressBar.setMax(100);
                        progressBar.setProgress(progress);
                        textView.setText(StringHelper.getResourceString(R.string.Downloader) + String.valueOf(progress) + "%");
                    }

                    @Override
                    public void onComplete() {
                        // For a normal update the dialog closes. For a forced update it stays up,
                        // and the whole content view becomes an install button, so installing the
                        // same file can be tried again.
                        if (!isForceUpdate && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        //点击安装按钮
                        view.setOnClickListener(new OnNoDoubleClickListener2() {
                            @Override
                            public void onNoDoubleClick(View v) {
                                ChannelUtils.installApkChecked(context, apkPath, callback);
                            }
                        });
                        // Installation also starts once by itself as soon as the download
                        // completes.
                        ChannelUtils.installApkChecked(context, apkPath, callback);
                    }

                    @Override
                    public void onFail(String errMessage) {
                        // Failure always dismisses the dialog, even for a forced update, and shows
                        // a toast.
                        dialog.dismiss();
                        ToastUtils.showToast(StringHelper.getResourceString(R.string.download_failed));
                    }
                })
                .build();

        // The request starts before the dialog is shown; the progress callbacks write into views
        // this method already holds.
        request.start();

        dialog.show();
    }

    /**
     * Reuses the titled dialog with an empty message and then replaces its content. The gravity
     * and 13sp size set here override what showTitledMessageDialog chose for the empty message.
     * The message text is built from resource strings with append, and the appointment time and
     * one notice are each highlighted in their own color.
     */
    public static void showAppointmentDialog(Context context, String appointmentTime, DialogButtonListener dialogButtonListener) {
        Dialog dialog = showTitledMessageDialog(context, StringHelper.getResourceString(R.string.successful_appointment), "", dialogButtonListener);
        TextView messageText = dialog.findViewById(R.id.tv_message);
        TextView cancel = dialog.findViewById(R.id.btn_cancel);
        TextView confirm = dialog.findViewById(R.id.tv_confirm);
        messageText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        // setTextSize with a single float uses sp, matching the 13sp of the other long messages.
        messageText.setTextSize(13);
        cancel.setText(StringHelper.getResourceString(R.string.cancel_booking));
        confirm.setText(StringHelper.getResourceString(R.string.booking_area));
        messageText.setText(StringHelper.getResourceString(R.string.you_successfully_appointment));
        messageText.append(StringHelper.colorText(appointmentTime, "#EF3966"));
        messageText.append(StringHelper.getResourceString(R.string.overdue_cancel));
        messageText.append(StringHelper.colorText(StringHelper.getResourceString(R.string.overdue_deduct_code), "#322E2E"));
        messageText.append(StringHelper.getResourceString(R.string.follow_on_Wechat));
        // createDialog has already shown this dialog; calling show() again keeps it on screen with
        // the new text.
        dialog.show();
    }

    /**
     * 底部弹出的有选项的dialog
     */
    public static Dialog showSelectDialog(Context context, List<? extends SelectItem> choices,
                                          BaseQuickAdapter.OnItemClickListener listener) {
        // Bottom sheet: the window is anchored to the bottom and slides in with the bottom-to-top
        // animation style.
        final Dialog dialog = createDialog(R.layout.dialog_select, context);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.BottomToTopAnim);

        RecyclerView wheelView = dialog.findViewById(R.id.rv_choices);
        wheelView.setLayoutManager(new LinearLayoutManager(context));
        BaseSelectAdapter adapter = new BaseSelectAdapter(choices);

        wheelView.addItemDecoration(new DividerItemDecoration(context, 1, 1, Color.parseColor("#0F000000")));
        wheelView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The caller's listener runs first, and then the sheet is always dismissed.
                // listener must not be null.
                listener.onItemClick(adapter, view, position);
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * Delegates with a null title, so the title is hidden and the divider is made INVISIBLE.
     */
    public static Dialog showSelectDialogNoTitle(Context context, List<? extends SelectItem> choices,
                                                 BaseQuickAdapter.OnItemClickListener listener) {
        return showCancelableSelectDialog(context, null, choices, listener);

    }

    public static Dialog showCancelableSelectDialog(Context context, String title, List<? extends SelectItem> choices,
                                                    BaseQuickAdapter.OnItemClickListener listener) {
        final Dialog dialog = createDialog(R.layout.dialog_cancelable_select, context);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.BottomToTopAnim);

        RecyclerView wheelView = dialog.findViewById(R.id.rv_choices);
        TextView titleText = dialog.findViewById(com.velvivik.basemodule.R.id.tv_title);
        View divider = dialog.findViewById(R.id.v_divider);

        // With no title the divider is INVISIBLE rather than GONE, so it still takes up its space.
        if (TextUtils.isEmpty(title)) {
            titleText.setVisibility(View.GONE);
            divider.setVisibility(View.INVISIBLE);
        } else {
            titleText.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            titleText.setText(title);
        }
        View cancel = dialog.findViewById(R.id.btn_cancel);
        wheelView.setLayoutManager(new LinearLayoutManager(context));
        BaseSelectAdapter adapter = new BaseSelectAdapter(choices);
        wheelView.addItemDecoration(new DividerItemDecoration(context, 1, 1, Color.parseColor("#0F000000")));
        wheelView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                listener.onItemClick(adapter, view, position);
                dialog.dismiss();
            }
        });
        // In code, the cancel button gets a background with rounded bottom corners, and tapping it
        // only dismisses the sheet.
        cancel.setBackground(DrawableUtils.getDrawable(context, R.drawable.bg_raius_14_bottom_solid_white));
        cancel.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }


    /**
     * 显示日期选择框
     */
    public static void showDatePicker(Context context, AllDateBean date, final TripleStringCallback callback) {
        // Feeds the three date levels to the picker. The lists must line up: months are indexed by
        // year, and days by year and then month.
        showPickerDialog(context, date.getYears(), date.getMonths(), date.getDays(), new IntArrayCallback() {
            @Override
            public void onIds(int[] ids) {
                if (callback != null) {
                    // Fewer than three positions means the picker did not give a full date, so
                    // nothing is reported.
                    if (ids.length < 3) {
                        return;
                    }
                    try {
                        // Each entry loses its last character before it is passed on; a
                        // five-character year entry, for example, yields its first four
                        // characters. Index errors or empty entries are caught and only printed,
                        // and the callback is then not called.
                        String year = date.getYears().get(ids[0]);
                        String month = date.getMonths().get(ids[0]).get(ids[1]);
                        String day = date.getDays().get(ids[0]).get(ids[1]).get(ids[2]);

                        callback.onStrings(year.substring(0, year.length() - 1),
                                month.substring(0, month.length() - 1),
                                day.substring(0, day.length() - 1));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    /**
     * @param options       一级选项
     * @param options2      二级选项
     * @param options3      三级选项
     * @param indexCallback 返回各级选中的位置
     */
    private static void showPickerDialog(Context context, @NonNull List<String> options, List<List<String>> options2, List<List<List<String>>> options3, IntArrayCallback indexCallback) {
        // createDialog has already shown this picker. This method only styles it and wires the
        // confirm button, and it returns nothing.
        final Dialog dialog = createDialog(R.layout.dialog_pick_list, context);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.BottomToTopAnim);

        View confirm = dialog.findViewById(R.id.btn_confirm);
        final CharacterPickerView picker = dialog.findViewById(R.id.cpv_list);
        // The three LoopView columns inside CharacterPickerView are found by id and given the same
        // center, divider and outer text colors.
        LoopView loopView = picker.findViewById(R.id.j_options1);
        loopView.setCenterTextColor(Color.parseColor("#FFFFFE"));
        loopView.setDividerColor(Color.parseColor("#FFFFFE"));
        loopView.setOuterTextColor(Color.parseColor("#8e8e8e"));

        LoopView loopView1 = picker.findViewById(R.id.j_options2);
        loopView1.setCenterTextColor(Color.parseColor("#FFFFFE"));
        loopView1.setDividerColor(Color.parseColor("#FFFFFE"));
        loopView1.setOuterTextColor(Color.parseColor("#8e8e8e"));

        LoopView loopView2 = picker.findViewById(R.id.j_options3);
        loopView2.setCenterTextColor(Color.parseColor("#FFFFFE"));
        loopView2.setDividerColor(Color.parseColor("#FFFFFE"));
        loopView2.setOuterTextColor(Color.parseColor("#8e8e8e"));

        picker.setMaxTextSize(17);
        // The background is set on the parent of the first column's layout, when that parent
        // exists.
        View layout = picker.findViewById(R.id.j_layout1);
        ViewGroup parent = (ViewGroup) layout.getParent();
        if (parent != null) {
            parent.setBackgroundResource(R.drawable.bg_radius_10_solid_232324);
        }
        confirm.setBackground(DrawableUtils.getDrawable(context, R.drawable.bg_radius_23_solid_yellow));

        // The number of wheels follows which lists are null: options alone gives one, options with
        // options2 gives two, and all three lists give three.
        if (options2 == null) {
            picker.setPicker(options);
        } else if (options3 == null) {
            picker.setPicker(options, options2);
        } else {
            picker.setPicker(options, options2, options3);
        }
        confirm.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                if (indexCallback != null) {
                    // Reports the current index of each column, then always dismisses.
                    indexCallback.onIds(picker.getCurrentPositions());
                }
                dialog.dismiss();
            }
        });
    }


    /**
     * 底部弹出的有选项的dialog:滚轮
     */


    public static Dialog showWheelSelectDialog(Context context,
                                               List<? extends SelectItem> choices,
                                               IndexFilter filter
    ) {
        // Unlike the other sheets, this one closes on an outside touch.
        final Dialog dialog = createDialog(R.layout.dialog_scroll_select, context);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.BottomToTopAnim);
        final WheelView wheelView = (WheelView) dialog.findViewById(R.id.wv_choices);
        // The wheel shows five rows, does not loop and uses no skin; a backgroundColor of 0 leaves
        // it transparent.
        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        style.textColor = Color.argb(255, 125, 125, 125);
        style.selectedTextColor = Color.parseColor("#FFFFFE");
        style.textSize = 16;
        style.textAlpha = 1.0f;
        style.backgroundColor = 0;
        style.selectedTextZoom = 1.1f;
        wheelView.setStyle(style);
        wheelView.setLoop(false);
        wheelView.setWheelSize(5);

        wheelView.setSkin(WheelView.Skin.None);

        wheelView.setWheelAdapter(new SelectWheelAdapter(context));
        wheelView.setWheelData(choices);
        View confirm = dialog.findViewById(R.id.tv_confirm);
        confirm.setBackground(DrawableUtils.getDrawable(context, R.drawable.bg_radius_23_solid_yellow));
        confirm.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                // The filter decides what happens: accept returning true keeps the sheet open, and
                // false dismisses it. filter must not be null.
                if (!filter.accept(wheelView.getCurrentPosition())) {
                    dialog.dismiss();
                }

            }
        });

        return dialog;
    }


    /**
     * 打开道具详情：from 为 0 时进入剧本详情页，否则弹出道具预览
     */
    public static void openPropDetail(Context context, int from, ShowPropBean data) {
        // Works only with an AppCompatActivity that is still alive, because the preview needs its
        // fragment manager. For any other context, or for a finishing or destroyed activity, the
        // call does nothing.
        if (null == context || !(context instanceof AppCompatActivity)) {
            return;
        }
        if (((AppCompatActivity) context).isFinishing() ||
                ((AppCompatActivity) context).isDestroyed()) {
            return;
        }
        // A from value of 0 opens the play book detail screen for the prop id, passed as a string;
        // any other value shows the preview.
        if (from == 0) {
            context.startActivity(PlayBookDetailActivity.createIntent(context, String.valueOf(data.getPropId())));
        } else {
            showPropPreview(context, data, null);
        }
    }

    public static void showPropPreview(Context context, ShowPropBean data, @Nullable SimpleCallback2 listener) {
        if (null == context || !(context instanceof AppCompatActivity)) {
            return;
        }
        if (((AppCompatActivity) context).isFinishing() ||
                ((AppCompatActivity) context).isDestroyed()) {
            return;
        }
        try {
            // The two numeric arguments are 0 and the last flag is false. An empty prop type falls
            // back to "cosplay", and the source value 4 is set before the dialog fragment is
            // created.
            PropDetailBean prop = new PropDetailBean(
                    data.getPropId(),
                    data.getPropName(),
                    data.getPropDes(),
                    data.getPropImage(),
                    0,
                    0,
                    !TextUtils.isEmpty(data.getPropType()) ? data.getPropType() : "cosplay",
                    data.getType(),
                    false);
            prop.setFrom(4);

            final PropPreviewDialog dialog = PropPreviewDialog.Companion.newInstance(prop);
            dialog.show(((AppCompatActivity) context).getSupportFragmentManager(), "PropPreviewDialog");
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    public static void showPraiseResult(Context context, String imageUrl, String nickName) {
        // Loads the avatar as a circle with a placeholder and formats the nickname into the
        // author_name string.
        final Dialog dialog = createDialog(R.layout.dialog_praise_result, context);
        ImageView authorAvatarImageView = dialog.findViewById(R.id.iv_author_avatar);
        ImageLoader.loadCircleUrlWithPlaceholder(authorAvatarImageView, imageUrl, R.drawable.ic_avatar_place_holder);
        TextView authorTextView = dialog.findViewById(R.id.tv_author_name);
        authorTextView.setText(String.format(context.getResources().getString(R.string.author_name), nickName));

        View confirm = dialog.findViewById(R.id.btn_confirm);
        confirm.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                dialog.dismiss();
            }
        });

        // createDialog has already shown this dialog, so this show() call just keeps it on screen.
        dialog.show();
    }

    public static void downloadBgm(Context context, String url, DownloadStatusCallback downloadStatusCallback) {
        // Same naming scheme as the APK download, but in a video subfolder and with an .mp4
        // extension.
        final String videoPath = Environment.getExternalStorageDirectory().toString() + "/"
                + context.getPackageName() + "/" + "video" + "/" + System.currentTimeMillis() + ".mp4";
        // Unlike the APK dialog, this one can be cancelled with back or an outside touch.
        // Cancelling only closes the dialog; the request keeps running.
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle("")
                .setCancelable(true);

        //设置内容区域
        final View view = LayoutInflater.from(context).inflate(R.layout.dialog_download_bgm, null, false);
        builder.setView(view);
        AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(params);
        dialog.setCanceledOnTouchOutside(true);

        final ProgressBar progressBar = view.findViewById(R.id.pg_app_download);
        final TextView name = view.findViewById(R.id.tv_name);
        // The name and hint views of this layout are hidden, leaving only the progress bar and the
        // progress text.
        name.setVisibility(View.GONE);
        View hint = view.findViewById(R.id.tv_hint);
        hint.setVisibility(View.GONE);
        final TextView textView = view.findViewById(R.id.tv_progress);

        // Uses its own tag, common_download, so it does not collide with the APK download. A
        // download already registered under this tag is cancelled, and the method returns.
        if (DownloadManager.getInstance().getDownload("common_download") != null) {
            DownloadManager.getInstance().cancel("common_download");
            return;
        }

        DownloadRequest request = new DownloadRequest.Builder()
                .setFilePath(videoPath)
                .setTag("common_download")
                .setUrl(url)
                .setListener(new DownloadListener() {
                    @Override
                    public void onStart() {
                        Log.i("tag", "========开始");
                    }

                    @Override
                    public void onProgress(long currentBytes, long totalBytes, boolean isChunked) {
                        // Same truncated percentage as the APK download: 300 of 1200 bytes shows
                        // 25%.
                        int progress = (int) ((float) currentBytes * 100 / totalBytes);
                        progressBar.setMax(100);
                        progressBar.setProgress(progress);
                        textView.setText("已下载" + String.valueOf(progress) + "%");
                    }

                    @Override
                    public void onComplete() {
                        // On completion the callback gets true first. The file is then inserted
                        // into the external video store with buildVideoValues, and a scan
                        // broadcast is sent for the returned uri before the dialog closes.
                        // downloadStatusCallback must not be null.
                        downloadStatusCallback.downloadStatus(true);
                        ContentResolver cr = context.getContentResolver();
                        long date = System.currentTimeMillis();
                        ContentValues values = buildVideoValues(context, new File(videoPath), date);
                        Uri uri = cr.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                        dialog.dismiss();
                    }

                    @Override
                    public void onFail(String errMessage) {
                        // Failure only shows a toast and closes the dialog; the status callback is
                        // not called.
                        ToastUtils.showToast("下载失败");
                        dialog.dismiss();
                    }
                })
                .build();

        request.start();

        dialog.show();
    }

    /**
     * Same button and message handling as showMessageDialog, but on the permission layout and
     * without the corner close view wired to the back action.
     */
    public static Dialog showPermissionDialog(Context context, String title, CharSequence message, String leftButtonText, String rightButtonText, DialogButtonListener listener) {
        Dialog dialog = createDialog(R.layout.dialog_permisstion_confirm_cancel, context);
        if (!TextUtils.isEmpty(title)) {
            // 标题不为空，显示
            TextView titleText = (TextView) dialog.findViewById(com.velvivik.basemodule.R.id.tv_title);
            titleText.setText(title);
            titleText.setVisibility(View.VISIBLE);
        }
        TextView messageText = dialog.findViewById(R.id.tv_message);
        messageText.setText(message);
        if (message.length() > 36) {
            messageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        } else {
            messageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        }
        messageText.setMovementMethod(ScrollingMovementMethod.getInstance());
        if (message.length() < 11) {
            messageText.setGravity(Gravity.CENTER);
        }
        TextView leftButton = dialog.findViewById(R.id.btn_cancel);
        TextView rightButton = dialog.findViewById(R.id.tv_confirm);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // true from onLeftClick keeps the dialog open; false, or a null listener,
                // dismisses it.
                if (listener == null || !listener.onLeftClick(dialog, v)) {
                    dialog.dismiss();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (listener == null || !listener.onRightClick(dialog, v)) {
                    dialog.dismiss();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        if (!TextUtils.isEmpty(leftButtonText)) {
            leftButton.setText(leftButtonText);
        }
        if (!TextUtils.isEmpty(rightButtonText)) {
            rightButton.setText(rightButtonText);
        }
        return dialog;
    }

    /**
     * Builds the media store row: title and display name come from the file name, and the type is
     * video/mp4. DATE_TAKEN is in milliseconds, while DATE_ADDED and DATE_MODIFIED are in seconds,
     * so 123456 ms becomes 123. The absolute path and the file's current length are also stored.
     */
    private static ContentValues buildVideoValues(Context context, File file, long date) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, file.getName());
        values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Images.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Images.Media.DATE_TAKEN, date);
        values.put(MediaStore.Images.Media.DATE_MODIFIED, date / 1000);
        values.put(MediaStore.Images.Media.DATE_ADDED, date / 1000);
        values.put(MediaStore.Images.ImageColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.ImageColumns.SIZE, file.length());
        return values;
    }


}
