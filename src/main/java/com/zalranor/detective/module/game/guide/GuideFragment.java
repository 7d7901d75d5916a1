/*
 * Shows a full-screen guide dialog that cannot be cancelled, whose layout and behaviour depend on
 * an integer type passed through newInstance. Types 0, 3 and 4 cut a hole in a FrameLayoutWithHole
 * over a caller-supplied anchor view and put a transparent tap target in it; types 0 and 3 also
 * place a hand image and a text image around the hole. Other types close through a confirm view.
 * Tapping either target clicks the anchor, if one is set, and dismisses. Type 1 also slides in the
 * guide playbook image, then shows a Lottie animation that chooses the playbook in the hosting
 * PlaybookFilterActivity.
 */
package com.zalranor.detective.module.game.guide;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.velvivik.base.utils.DisplayUtils;
import com.velvivik.base.utils.ToastUtils;
import com.zalranor.detective.R;
import com.zalranor.detective.base.BaseAllowStateLossDialogFragment;
import com.zalranor.detective.base.BasePresenter;
import com.zalranor.detective.model.net.NetErrorHandler;
import com.zalranor.detective.module.playbook.playbookfilter.PlaybookFilterActivity;
import com.zalranor.detective.utils.image.ImageLoader;
import com.zalranor.detective.view.FrameLayoutWithHole;
import com.zalranor.detective.view.listener.ViewClickListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class GuideFragment extends BaseAllowStateLossDialogFragment implements GuideContract.GuideView {
    private GuideContract.GuidePresenter presenter;
    private View anchorView;
    private int typeIndex;
    private LottieAnimationView playbookAnimView;
    private ImageView playbookImageView;

    /**
     * The type goes into the arguments Bundle, so it is restored when the framework recreates the
     * fragment; the anchor view is not kept this way and has to be set again through
     * setAnchorView.
     */
    public static GuideFragment newInstance(int type) {
        GuideFragment fragment = new GuideFragment();
        Bundle args = new Bundle();
        args.putInt("typeIndex", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing argument falls back to 0, the type that uses the home guide layout.
        typeIndex = getArguments().getInt("typeIndex", 0);
        setStyle(STYLE_NO_TITLE, R.style.common_guide_dialog);
    }

    public void setAnchorView(View anchorView) {
        this.anchorView = anchorView;
    }

    @Override
    protected void initView(View view) {
        FrameLayoutWithHole flCover = view.findViewById(R.id.fh_cover);
        switch (typeIndex) {
            case 0:
            case 3://房间准备界面
            case 4://房间列表界面
                // Both checks must pass. With no anchor, these types get no tap target, and they
                // register no confirm listener either, so nothing in this class dismisses them.
                if (anchorView != null && flCover != null) {
                    setupHoleClickArea(flCover);
                }
                break;
            default:
                // Types 1, 2 and any unknown type close through the v_confirm view. The chosen
                // layout must contain it, because the findViewById result is used directly.
                view.findViewById(R.id.v_confirm).setOnClickListener(new ViewClickListener() {
                    @Override
                    public void onViewClick(View view) {
                        clickAnchorAndDismiss();
                    }
                });
                break;
        }

        //游戏内选择剧本动画
        if (typeIndex == 1) {
            // These views are looked up here so initData can start the animations; initData skips
            // the animations while either field is null.
            playbookAnimView = view.findViewById(R.id.lav_choose_playbook);
            playbookImageView = view.findViewById(R.id.iv_playbook);
        }

    }

    /**
     * Dismisses even when no anchor is set, so the tap target always closes the guide.
     */
    private void clickAnchorAndDismiss() {
        if (anchorView != null) {
            anchorView.performClick();
        }
        dismiss();
    }

    private void setupHoleClickArea(FrameLayoutWithHole frameLayoutWithHole) {
        // Deferred with post so the anchor has been laid out before its window position is read.
        anchorView.post(new Runnable() {
            @Override
            public void run() {
                int[] location = new int[2];
                anchorView.getLocationInWindow(location);
                switch (typeIndex) {
                    // Types 0 and 3 start from the anchor's window position and shift it by fixed
                    // dp offsets.
                    case 0:
                        location[0] += DisplayUtils.dp2px(getContext(), 47);
                        location[1] += DisplayUtils.dp2px(getContext(), 40);
                        break;
                    case 3:
                        location[0] += DisplayUtils.dp2px(getContext(), 27);
                        location[1] += DisplayUtils.dp2px(getContext(), -1.5f);//手机上面效果
                        break;
                    case 4:
                        // Type 4 ignores the anchor position. The hole's left edge goes one radius
                        // left of the cover's centre, and its top goes one diameter above the
                        // cover's bottom. For example, width 1080, height 1920 and radius 100 give
                        // (440, 1720): a hole centred horizontally that touches the bottom edge.
                        location[0] = frameLayoutWithHole.getMeasuredWidth() / 2 - frameLayoutWithHole.getHoleRadius();
                        //相对于顶部的偏移
                        location[1] = frameLayoutWithHole.getMeasuredHeight() - frameLayoutWithHole.getHoleRadius() - frameLayoutWithHole.getHoleRadius();
                        break;
                }
                // The location is the hole's top-left corner. The tap target uses the same point
                // as its margins and a size of one diameter, so it covers the hole exactly.
                frameLayoutWithHole.setHoleLocation(location[0], location[1]);

                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(frameLayoutWithHole.getHoleRadius() * 2, frameLayoutWithHole.getHoleRadius() * 2);
                layoutParams.setMargins(location[0], location[1], 0, 0);
                // A plain View with no background, so it catches taps inside the hole without
                // drawing over it.
                View holeButton = new View(getHostContext());
                frameLayoutWithHole.addView(holeButton, layoutParams);
                holeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        clickAnchorAndDismiss();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                // The images are positioned from the final location, so they are added only after
                // that location is computed inside this posted task.
                addGuideImages(frameLayoutWithHole, location);
            }
        });
    }

    /**
     * For type 0, the hand is centred horizontally on the hole and vertically on the hole's bottom
     * edge, and the text image sits 29 dp from the left, just below the hand. For type 3, the
     * hand's left edge lines up with the hole's and overlaps the hole's bottom by a quarter of the
     * hand's height; the text starts at the cover's horizontal centre, one hand height below the
     * hole. Type 4 adds no images.
     */
    private void addGuideImages(FrameLayoutWithHole frameLayoutWithHole, int[] location) {
        int radius = frameLayoutWithHole.getHoleRadius();
        int diameter = radius * 2;
        switch (typeIndex) {
            case 0:
                int handWidth = DisplayUtils.dp2px(getActivity(), 45);
                int handHeight = DisplayUtils.dp2px(getActivity(), 53);
                FrameLayout.LayoutParams handParam = new FrameLayout.LayoutParams(handWidth, handHeight);
                ImageView hand = new ImageView(getActivity());
                hand.setImageResource(R.drawable.ic_guide_hand);
                // Example with location (100, 200), radius 50 and a 135×159 px hand: left = 100 +
                // 50 − 67 = 83, top = 200 + 100 − 79 = 221.
                handParam.setMargins(location[0] + radius - handWidth / 2, location[1] + diameter - handHeight / 2, 0, 0);
                hand.setLayoutParams(handParam);
                frameLayoutWithHole.addView(hand);

                int tvWidth = DisplayUtils.dp2px(getActivity(), 215);
                int tvHeight = DisplayUtils.dp2px(getActivity(), 57);
                FrameLayout.LayoutParams tvParam = new FrameLayout.LayoutParams(tvWidth, tvHeight);
                ImageView tv = new ImageView(getActivity());
                tv.setImageResource(R.drawable.ic_home_guide_txt);
                tvParam.setMargins(DisplayUtils.dp2px(getActivity(), 29), location[1] + diameter + handHeight / 2, 0, 0);
                tv.setLayoutParams(tvParam);
                frameLayoutWithHole.addView(tv);
                break;
            case 3:
                int handWidthR = DisplayUtils.dp2px(getActivity(), 45);
                int handHeightR = DisplayUtils.dp2px(getActivity(), 53);
                FrameLayout.LayoutParams handParamR = new FrameLayout.LayoutParams(handWidthR, handHeightR);
                ImageView handR = new ImageView(getActivity());
                handR.setImageResource(R.drawable.ic_guide_hand);
                handParamR.setMargins(location[0], location[1] + diameter - handHeightR / 4, 0, 0);
                handR.setLayoutParams(handParamR);
                frameLayoutWithHole.addView(handR);

                int tvWidthR = DisplayUtils.dp2px(getActivity(), 157);
                int tvHeightR = DisplayUtils.dp2px(getActivity(), 48);
                FrameLayout.LayoutParams tvParamR = new FrameLayout.LayoutParams(tvWidthR, tvHeightR);
                ImageView tvR = new ImageView(getActivity());
                tvR.setImageResource(R.drawable.ic_prepare_guide_txt);
                tvParamR.setMargins(frameLayoutWithHole.getMeasuredWidth() / 2, location[1] + diameter + handHeightR, 0, 0);
                tvR.setLayoutParams(tvParamR);
                frameLayoutWithHole.addView(tvR);
                break;
            case 4:
                break;
            default:
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Not cancelable, so the back key and outside touches do not close the guide; only the tap
        // targets and the type-1 animation click dismiss it.
        getDialog().setCancelable(false);
        Window window = getDialog().getWindow();
        // A dim amount of zero leaves the window behind undarkened.
        window.setDimAmount(0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        // Only type 3 requests the fullscreen flag, which hides the status bar while that guide is
        // shown.
        if (typeIndex == 3) {
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        // The attributes are written back in one call, so the bottom gravity and the full width
        // and height take effect together.
        window.setAttributes(lp);
    }

    @Override
    protected int getLayoutId() {
        switch (typeIndex) {
            case 0:
                return R.layout.fragment_guide_home;
            case 1:
                return R.layout.fragment_guide_choose_playbook;
            case 2:
                return R.layout.fragment_guide_create_room;
            case 3:
                return R.layout.fragment_guide_prepare_room;
            case 4:
                return R.layout.fragment_guide_room_list;
            // An unknown type requests dismissal but still returns the home layout, because the
            // method must return a layout id for the view to be inflated.
            default:
                dismiss();
                break;
        }
        return R.layout.fragment_guide_home;
    }

    @Override
    protected BasePresenter getPresenter() {
        return presenter;
    }

    @Override
    protected void initData() {
        // The new presenter reaches the presenter field only if it registers itself through
        // setPresenter; until then getPresenter returns null.
        new GuidePresenterImpl(this);

        // The animation runs only for type 1, only when initView found both views, and only when
        // the host is a PlaybookFilterActivity; that activity's guide playbook image is loaded
        // into the image view first.
        if (typeIndex == 1 && playbookAnimView != null && playbookImageView != null && getActivity() instanceof PlaybookFilterActivity) {
            ImageLoader.load(playbookImageView, ((PlaybookFilterActivity) getActivity()).getGuidePlaybook().getImage());
            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_slide_up_with_alpha);
            // A repeat count of 1 plays the slide twice, and onAnimationEnd fires only after the
            // second run.
            animation.setRepeatCount(1);
            playbookImageView.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The Lottie view is shown and made clickable only after the image slide ends,
                    // so the playbook cannot be chosen during the slide.
                    playbookAnimView.setVisibility(View.VISIBLE);
                    playbookAnimView.playAnimation();
                    playbookAnimView.setOnClickListener(new ViewClickListener() {
                        @Override
                        public void onViewClick(View view) {
                            // The host was checked to be a PlaybookFilterActivity when the
                            // animation started, and this cast relies on that still holding at
                            // click time.
                            PlaybookFilterActivity activity = (PlaybookFilterActivity) getActivity();
                            activity.choosePlaybook();
                            dismiss();
                        }
                    });
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    @Override
    public void setPresenter(GuideContract.GuidePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showToast(NetErrorHandler.ErrorInfo baseResp) {
        // Shows only the message text of the error.
        ToastUtils.showToast(baseResp.message);
    }
}
