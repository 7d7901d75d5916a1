/*
 * Shows a dialog about one place from the game state: its subtitle, its summary, a slowly panning
 * image, and buttons built from the place's ability list, which PlacePresenter fetches.
 * setPlaceInfo must be called before the dialog is shown; without a place, bindViews dismisses the
 * dialog and initData sends no request. For a flagged place, onStart turns off the window dim. If
 * that place's list then has entries, its first profile goes straight to tagClickListener and no
 * buttons are built. If the list is empty, the dim is restored and the container is shown. Ability
 * buttons send taps to tagClickListener with the profile as the view's tag. An optional private
 * chat button hands the whole list to PlaceActionCallback.
 */
package com.zalranor.detective.module.game.gaming.place;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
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
import com.google.android.flexbox.FlexboxLayout;
import com.zalranor.detective.DetectiveMessages;
import com.zalranor.detective.DetectiveProto;
import com.zalranor.detective.R;
import com.zalranor.detective.base.BaseAllowStateLossDialogFragment;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.net.ErrorHandler;
import com.zalranor.detective.utils.ButtonStateUtils;
import com.zalranor.detective.utils.ImageViewHelper;
import com.zalranor.detective.utils.extract.PlayBookManager;
import com.zalranor.detective.utils.image.ImageLoader;
import com.zalranor.detective.view.click.OnNoDoubleClickListener2;
import com.zalranor.detective.view.traditional.TransButton;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.List;

public class PlaceFragment extends BaseAllowStateLossDialogFragment implements PlaceContract.PlaceView {
    private PlaceContract.PlacePresenterContract presenter;

    private PlaceActionCallback callback;
    private FlexboxLayout tagContainer;
    /**
     * The place being shown; bindViews, initData and showPlaces each stop early or dismiss when it
     * is null.
     */
    private DetectiveProto.GameState placeInfo;
    private ImageView placeImage;
    /**
     * Receives taps on ability buttons, and a direct call from showPlaces for flagged places; the
     * view's tag holds the PlayerProfile. It is called without a null check, so it must be set
     * before the list arrives.
     */
    private View.OnClickListener tagClickListener;

    private View containerView;
    /**
     * Holds the window dim that onStart saves for flagged places, so showPlaces can restore it;
     * stays 0.5 if onStart never saved one.
     */
    private float dimAmount = 0.5F;

    public static PlaceFragment newInstance() {
        return new PlaceFragment();
    }

    public void setPlaceInfo(DetectiveProto.GameState placeInfo){
        this.placeInfo = placeInfo;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set before the dialog is created, which is why it is done in onCreate.
        setStyle(STYLE_NO_TITLE, R.style.common_dialog);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_show_place_info;
    }

    public void setTagClickListener(View.OnClickListener tagClickListener) {
        this.tagClickListener = tagClickListener;
    }

    public void setCallback(PlaceActionCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void bindViews(View rootView) {
        // With no place there is nothing to show, so the dialog closes at once.
        if (placeInfo == null) {
            dismiss();
            return;
        }
        rootView.findViewById(R.id.iv_cancel).setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                dismiss();
            }
        });
        // An empty subtitle leaves the title's layout text in place; an empty summary hides its
        // view instead.
        if (!TextUtils.isEmpty(placeInfo.getSubtitle()))
            ((TextView)rootView.findViewById(com.velvivik.basemodule.R.id.tv_title)).setText(placeInfo.getSubtitle());
        if (!TextUtils.isEmpty(placeInfo.getSummary()))
            ((TextView) rootView.findViewById(R.id.tv_place_introduction)).setText(placeInfo.getSummary());
        else
            rootView.findViewById(R.id.tv_place_introduction).setVisibility(View.GONE);
        placeImage = rootView.findViewById(R.id.iv_place_img);
        containerView = rootView.findViewById(R.id.fl_container);
        // A flagged place leaves the container at its layout visibility; showPlaces shows it only
        // if the place's list comes back empty.
        if (!placeInfo.getIsFlagged())
            containerView.setVisibility(View.VISIBLE);
        tagContainer = rootView.findViewById(R.id.fl_btn_container);

        // The image is decoded from the play book by the place header's label.
        Bitmap bitmap = PlayBookManager.getInstance().decodeImage(placeInfo.getHeader().getLabel());
        ImageLoader.setBitmap(placeImage, bitmap);

        // Scaling by 1.05 from the left edge grows the image only to the right, giving the
        // leftward pan extra width to move over.
        placeImage.setPivotX(0);
        // The pivot takes pixels, so its vertical centre is set once the image has its height.
        placeImage.post(new Runnable() {
            @Override
            public void run() {
                placeImage.setPivotY(placeImage.getHeight() / 2f);
            }
        });
        placeImage.setScaleX(1.05f);
        placeImage.setScaleY(1.05f);

        // Pans 13 dp to the left over 4 s and back, without end: a repeat count of -1 repeats
        // forever, and REVERSE plays every other cycle backwards.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                0, -DisplayUtils.dp2px(getActivity(), 13),
                0, 0);
        translateAnimation.setDuration(4000);
        translateAnimation.setInterpolator(new LinearInterpolator());
        translateAnimation.setRepeatCount(-1);
        translateAnimation.setRepeatMode(TranslateAnimation.REVERSE);
        placeImage.startAnimation(translateAnimation);
    }

    @Override
    protected VoidCallback getPresenter() {
        return presenter;
    }

    @Override
    protected void initData() {
        // The constructor sets this.presenter through setPresenter, so this must run before
        // loadPlaces. It also runs when placeInfo is null, so getPresenter still returns a
        // presenter to dispose.
        new PlacePresenter(this);

        // Requires placeInfo to be set; as in bindViews, nothing is loaded without it.
        if (placeInfo == null) {
            return;
        }
        // The request pairs the current game id, as second, with the place's name, as first.
        DetectiveMessages.GetPlaceAbilityListRequest request = DetectiveMessages.GetPlaceAbilityListRequest.newBuilder()
                .setSecond(PlayBookManager.getInstance().getGameId())
                .setFirst(placeInfo.getName())
                .build();
        presenter.loadPlaces(request);
    }

    @Override
    public void onStart() {
        super.onStart();
        // For a flagged place, the dim is turned off and the old amount is kept until showPlaces
        // decides what to show.
        if (placeInfo!= null && placeInfo.getIsFlagged()) {
            Window window = getDialog().getWindow();
            dimAmount = window.getAttributes().dimAmount;
            window.setDimAmount(0f);
        }
    }

    @Override
    public void setPresenter(PlaceContract.PlacePresenterContract presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onError2(ErrorHandler.ApiException2 e) {
        ToastUtils.showToast(e.message);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // placeImage is still null here if bindViews returned early.
        ImageViewHelper.release(placeImage);
    }

    @Override
    public void showPlaces(DetectiveMessages.AbilityListResponse response) {
        // The private chat button below also captures items and passes the whole list on.
        final List<DetectiveMessages.PlayerProfile> items = response.getItemsList();
        int size = items.size();
        if (placeInfo == null) {
            dismiss();
            return;
        }
        // Flagged place with entries: no buttons are built. The first profile becomes the
        // container's tag and goes to tagClickListener as if its button had been tapped, and the
        // dialog is left open.
        if (placeInfo.getIsFlagged() && size > 0) {
            tagContainer.setTag(items.get(0));
            tagClickListener.onClick(tagContainer);
            return;
        } else if (placeInfo.getIsFlagged()){
            try {
                getDialog().getWindow().setDimAmount(dimAmount);
                containerView.setVisibility(View.VISIBLE);
            } catch (Exception e){
                CrashReport.postCatchedException(e);
            }

        }
        // Sizes are converted to pixels; for example, at density 3 each button is 38 × 3 = 114 px
        // tall.
        int btnHeight = DisplayUtils.dp2px(getActivity(), 38);
        int margin = DisplayUtils.dp2px(getActivity(), 10);
        int bottomMargin = DisplayUtils.dp2px(getActivity(), 14);
        int rightMargin = DisplayUtils.dp2px(getActivity(), 20);
        // The strip is hidden only when there is no ability button and no private chat button to
        // show.
        if (size == 0 && !placeInfo.getIsPrivateChatEnabled()) {
            tagContainer.setVisibility(View.GONE);
            return;
        } else {
            tagContainer.setVisibility(View.VISIBLE);
        }
        // One button per profile, in list order; its tag carries the profile for tagClickListener.
        for (int i = 0; i < size; i++) {
            Button button = new TransButton(getActivity());
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            button.setPadding(margin, 0, margin, 0);
            button.setTag(items.get(i));
            button.setOnClickListener(tagClickListener);
            button.setMaxLines(2);
            button.setGravity(Gravity.CENTER);
            final DetectiveMessages.PlayerProfile playerProfile = items.get(i);
            FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, btnHeight);
            layoutParams.setMargins(0, 0, rightMargin, bottomMargin);
            // A flex grow of 1 lets the buttons in a row share any leftover width.
            layoutParams.setFlexGrow(1);
            // Receives the profile, the button and the presenter's DisposableHolder.
            ButtonStateUtils.applyState(playerProfile,button, presenter.getNetHelper());
            button.setLayoutParams(layoutParams);
            tagContainer.addView(button);
        }
        // The private chat button is added last, after all ability buttons.
        if (placeInfo.getIsPrivateChatEnabled()) {
            Button button = new TransButton(getActivity());
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            button.setTextColor(0xffffffff);
            button.setGravity(Gravity.CENTER);
            button.setPadding(margin, 0, margin, 0);
            button.setOnClickListener(new OnNoDoubleClickListener2() {
                @Override
                public void onNoDoubleClick(View v) {
                    // With no callback set, the tap only closes the dialog.
                    if (callback != null){
                        // The image is decoded again from the header label for the callback.
                        Bitmap bitmap = PlayBookManager.getInstance().decodeImage(placeInfo.getHeader().getLabel());
                        callback.onPrivateChatRequested(items,bitmap,placeInfo,true);
                    }
                    dismiss();
                }
            });
            button.setText(StringHelper.getResourceString(R.string.private_chat));
            FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, btnHeight);
            layoutParams.setFlexGrow(1);
            layoutParams.setMargins(0, 0, rightMargin, bottomMargin
            );
            button.setLayoutParams(layoutParams);
            button.setBackground(DrawableUtils.getDrawable(getActivity(), R.drawable.bg_radius_14_solid_red));
            tagContainer.addView(button);
        }
    }

    /**
     * Receives the full ability list, the decoded place image and the place; this fragment always
     * passes true for isPrivate.
     */
    public interface PlaceActionCallback {
        void onPrivateChatRequested(List<DetectiveMessages.PlayerProfile> items, Bitmap bitmap, DetectiveProto.GameState placeInfo, boolean isPrivate);
    }
}
