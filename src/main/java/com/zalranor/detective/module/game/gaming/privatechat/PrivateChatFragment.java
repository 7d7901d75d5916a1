/*
 * Shows a private chat room as a slowly panning picture with an exit button and a countdown, and
 * leaves the room when the user exits or the count reaches zero. The presenter is built in
 * initData and registers itself through setPresenter. showPrivateRoom then stores the room state,
 * starts the pan and asks the presenter to start counting. Each tick arrives in showCountDown.
 * Both exit paths go through exitRoom, which reports the room's lock flag to the OnExitListener
 * and cancels the countdown.
 */
package com.zalranor.detective.module.game.gaming.privatechat;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.velvivik.base.utils.DisplayUtils;
import com.velvivik.base.utils.StringHelper;
import com.velvivik.base.utils.ToastUtils;
import com.velvivik.base.view.drawable.DrawableUtils;
import com.zalranor.detective.DetectiveProto;
import com.zalranor.detective.R;
import com.zalranor.detective.base.BaseFragment;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.net.ErrorHandler;
import com.zalranor.detective.utils.ImageViewHelper;
import com.zalranor.detective.view.click.OnNoDoubleClickListener2;

public class PrivateChatFragment extends BaseFragment implements PrivateChatContract.View2 {
    private ImageView roomImage;
    private TextView countDownTime;
    private TextView countDownTitle;
    private View countDownLayout;
    private Button exitButton;
    private PrivateChatContract.Presenter presenter;
    private OnExitListener listener;
    /**
     * Room state passed to showPrivateRoom; only its lock flag is read, and only when exiting.
     */
    private DetectiveProto.GameState roomInfo;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_private_chat;
    }

    @Override
    protected void initViews(View rootView) {
        roomImage = rootView.findViewById(R.id.iv_private_room);
        countDownLayout = rootView.findViewById(R.id.ll_count_down);
        exitButton = rootView.findViewById(R.id.btn_exit);
        countDownTitle = rootView.findViewById(R.id.tv_count_down_title);
        countDownTime = rootView.findViewById(R.id.tv_count_down_time);
        countDownTitle.setText(StringHelper.getResourceString(R.string.countdown_private_chat));
    }

    @Override
    protected VoidCallback getPresenter() {
        return presenter;
    }

    @Override
    protected void initData() {
        new PrivateChatPresenter(this);
    }

    public void showPrivateRoom(DetectiveProto.GameState groupInfo, Bitmap bitmap) {
        this.roomInfo = groupInfo;
        roomImage.setImageBitmap(bitmap);
        // Scaling by 1.1 from the left edge and vertical centre makes the image overflow to the
        // right, which the leftward shift below uses up.
        roomImage.setPivotX(0f);
        roomImage.setPivotY(roomImage.getHeight() / 2f);
        roomImage.setScaleX(1.1f);
        roomImage.setScaleY(1.1f);
        // The pan distance is a tenth of the screen width: on a 1080-pixel screen the image slides
        // 108 pixels left over 10 seconds, then back, without end.
        float diff = 0.1f * DisplayUtils.getScreenWidth(getActivity());
        TranslateAnimation translateAnimation = new TranslateAnimation(0f, -diff, 0f, 0f);
        translateAnimation.setDuration(10000);
        translateAnimation.setInterpolator(new LinearInterpolator());
        translateAnimation.setRepeatCount(TranslateAnimation.INFINITE);
        translateAnimation.setRepeatMode(TranslateAnimation.REVERSE);
        roomImage.startAnimation(translateAnimation);

        exitButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        exitButton.setTextColor(Color.BLACK);
        // Exit clicks take the same exitRoom path as the countdown running out.
        exitButton.setOnClickListener(new OnNoDoubleClickListener2(1000) {
            @Override
            public void onNoDoubleClick(View v) {
                exitRoom();
            }
        });
        exitButton.setBackground(DrawableUtils.getDrawable(getActivity(), R.drawable.bg_radius_19_solid_yellow));
        // The presenter exists only after initData has run. The countdown is hidden until its
        // first tick makes it visible again, so a value left from an earlier room is not shown.
        if (presenter != null) {
            countDownLayout.setVisibility(View.INVISIBLE);
            presenter.startCountDown();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        ImageViewHelper.release(roomImage);
    }

    public void setOnExitListener(OnExitListener listener) {
        this.listener = listener;
    }

    @Override
    public void showCountDown(int timeLeft) {
        if (countDownLayout.getVisibility() != View.VISIBLE)
            countDownLayout.setVisibility(View.VISIBLE);
        if (timeLeft == 0)//倒计时结束，退出当前所在房间
            exitRoom();
        // Exiting at zero does not stop this update, so "0s" is still written. The number is drawn
        // at 19 dp and the appended "s" at the view's own size, so 5 becomes a large 5 followed by
        // a small s.
        countDownTime.setText(StringHelper.applySpan(timeLeft + "", new AbsoluteSizeSpan(19, true)));
        countDownTime.append("s");
    }

    private void exitRoom() {
        // With no listener set, exiting only stops the countdown; a missing room state is reported
        // as not locked.
        if (listener != null)
            listener.onExit(roomInfo != null && roomInfo.getIsLocked());
        // Disposing here cancels the timer, so no further ticks reach this fragment once it has
        // exited.
        getPresenter().dispose();
    }

    public interface OnExitListener {
        void onExit(boolean needKeyBoard);
    }

    @Override
    public void setPresenter(PrivateChatContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onError2(ErrorHandler.ApiException2 exception) {
        ToastUtils.showToast(exception.message);
    }

}
