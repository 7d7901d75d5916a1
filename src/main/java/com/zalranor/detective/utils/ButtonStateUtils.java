/*
 * Styles a player's action button by account type and sets its label, optionally with a countdown
 * that ticks once a second. applyState and applyStateWithText set the background and text colour
 * first, then updateButton chooses the label from the given text or the player's rank. A positive
 * level value starts an RxJava interval whose subscription goes into the caller's
 * DisposableHolder, so disposing that holder stops the ticks. While counting down, the button is
 * disabled and shows the remaining seconds on a second line. At zero the plain label returns and
 * the button is enabled.
 */
package com.zalranor.detective.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.velvivik.base.utils.nethelper.DisposableHolder;
import com.velvivik.base.utils.nethelper.RxSchedulers;
import com.velvivik.base.view.drawable.DrawableUtils;
import com.zalranor.detective.DetectiveMessages;
import com.zalranor.detective.R;
import com.zalranor.detective.application.App;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 玩家按钮状态更新工具
 */
public class ButtonStateUtils {
    public static void applyState(DetectiveMessages.PlayerProfile player, TextView button, DisposableHolder disposableHolder) {
        // An empty status means updateButton falls back to the player's rank.
        applyStateWithText(player, button, disposableHolder, "");
    }

    public static void applyStateWithText(DetectiveMessages.PlayerProfile player, TextView button, DisposableHolder disposableHolder, String text) {
        applyStyle(button, player.getAccountType(), player.getBanned());
        updateButton(player, button, disposableHolder, text);
    }

    public static void updateButton(DetectiveMessages.PlayerProfile player, TextView button, DisposableHolder disposableHolder, String showStatus) {
        button.setEnabled(player.getBanned());
        if (TextUtils.isEmpty(showStatus)) {
            // Both null and empty status strings fall back to the rank.
            showStatus = player.getRank();
        }
        if (player.getLevel() > 0) {//大于0时显示倒计时
            // The trailing space is a placeholder that the first tick replaces, since the interval
            // has no initial delay.
            button.setText(showStatus + " ");
            startCountdown(disposableHolder, button, showStatus, player.getLevel());
        } else {
            button.setText(showStatus);
        }
    }

    /**
     * 应用样式
     */
    private static void applyStyle(TextView tv, int accountType, boolean isBanned) {
        // Styling is skipped entirely when no application context is available, and the label is
        // still updated afterwards.
        Context context = App.getApplicationContext().getApplicationContext();
        if (context != null) {
            // Account types 1 and 2 get the red background, with white text only when the banned
            // flag is true. Every other type gets the yellow background with the common text
            // colour.
            switch (accountType) {
                case 1:
                case 2:
                    tv.setBackground(DrawableUtils.getDrawable(context, R.drawable.bg_radius_14_solid_red));
                    if (isBanned) {
                        tv.setTextColor(context.getResources().getColor(R.color.white));
                    } else {
                        tv.setTextColor(context.getResources().getColor(R.color.common_bg_color));
                    }
                    break;
                default:
                    tv.setBackground(DrawableUtils.getDrawable(context, R.drawable.bg_radius_14_solid_yellow));
                    tv.setTextColor(context.getResources().getColor(R.color.common_bg_color));
                    break;
            }
        }
    }

    /**
     * 倒计时
     */
    private static void startCountdown(DisposableHolder disposableHolder, TextView tv, String showStatus, int etaMs) {
        // Integer division drops the remainder: 5500 gives 5 seconds, and any value under 1000
        // gives 0.
        final int etaSeconds = etaMs / 1000;
        Observable.interval(0L, 1L, TimeUnit.SECONDS)
                .compose(RxSchedulers.ioToMainThread())
                .take((long) (etaSeconds + 1))//自身持续时间
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Storing the subscription in the holder lets its owner cancel the
                        // countdown before it finishes.
                        disposableHolder.addDisposable(d);
                    }

                    @Override
                    public void onNext(Long timeLong) {
                        updateCountdown(timeLong);
                    }

                    private void updateCountdown(Long timeLong) {
                        long secondsLeft = etaSeconds - timeLong;
                        // Reached on the last tick, or on the only tick when etaSeconds is 0.
                        if (secondsLeft <= 0) {
                            tv.setText(showStatus);
                            tv.setEnabled(true);
                        } else {
                            String countdown = secondsLeft + "'s";
                            String title = showStatus + "\n" + countdown;
                            SpannableString spanTxt = new SpannableString(title);
                            // Only the seconds text after the newline gets the fixed colour; the
                            // status line keeps the button's own colour.
                            spanTxt.setSpan(new ForegroundColorSpan(Color.parseColor("#4C5367")), title.length() - countdown.length(), title.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                            tv.setText(spanTxt);
                            tv.setEnabled(false);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
