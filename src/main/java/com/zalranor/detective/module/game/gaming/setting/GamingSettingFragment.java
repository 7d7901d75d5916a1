/*
 * Shows an in-game settings dialog with a music volume slider and rows that open the prop store or
 * the feedback screen, or call a GameSettingView listener and then dismiss. newInstance stores the
 * feedback bean as an argument. bindViews wires the rows and decides the dissolution row's
 * visibility once. initData then creates the presenter, reads the bean back and ties the slider to
 * MediaManager's volume.
 */
package com.zalranor.detective.module.game.gaming.setting;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.SeekBar;

import com.velvivik.base.utils.ToastUtils;
import com.zalranor.detective.R;
import com.zalranor.detective.base.BaseAllowStateLossDialogFragment;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.net.ErrorHandler;
import com.zalranor.detective.model.source.bean.GameFeedBackBean;
import com.zalranor.detective.module.game.feedback.FeedBackActivity;
import com.zalranor.detective.module.game.product.propdetail.PropDetailActivity;
import com.zalranor.detective.utils.audio2.MediaManager;
import com.zalranor.detective.utils.extract.PlayBookManager;
import com.zalranor.detective.view.click.OnNoDoubleClickListener2;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class GamingSettingFragment extends BaseAllowStateLossDialogFragment implements GamingSettingContract.GamingSettingView {
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_gaming_setting;
    }

    /**
     * Assigned in initData, both directly and through onSuccess2 from the presenter's constructor,
     * and returned to the base class by getPresenter.
     */
    private GamingSettingContract.GamingSettingPresenter presenter;


    private SeekBar musicVolumeSeekBar;

    private GameFeedBackBean feedBackBean;

    /**
     * Optional; every row that uses it checks for null and still dismisses the dialog.
     */
    private GameSettingView listener;

    /**
     * The bean travels as a Serializable argument under the key read back in initData, so the two
     * strings must stay equal; a null bean is allowed and leads to a toast on the feedback row.
     */
    public static GamingSettingFragment newInstance(GameFeedBackBean feedBackBean) {
        GamingSettingFragment fragment = new GamingSettingFragment();
        Bundle args = new Bundle();
        args.putSerializable("GameFeedBackBean", feedBackBean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void bindViews(View view) {
        musicVolumeSeekBar = view.findViewById(R.id.sb_music_volume);

        //道具商店
        view.findViewById(R.id.ll_store_entrance).setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                startActivity(PropDetailActivity.Companion.newIntent(getActivity(), "prop", 0));
            }
        });

        //反馈入口
        view.findViewById(R.id.ll_feed_back).setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                // feedBackBean is null when newInstance received null, and the user then gets a
                // not-found toast instead of the feedback screen.
                if (feedBackBean != null)
                    startActivity(FeedBackActivity.createIntent(v.getContext(), feedBackBean, null));
                else ToastUtils.showToastResId(R.string.not_found_player);

            }
        });

        //游戏解散设置


        View llDissolution = view.findViewById(R.id.llDissolution);
        llDissolution.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                // This row calls saveSettings on the listener, then closes the dialog whether or
                // not a listener exists.
                if (listener != null) listener.saveSettings();
                dismiss();
            }
        });

        // Decided once while views are bound. The row is hidden if hints are on, if no listener is
        // set yet, or if the listener reports settings disabled, so setListener must come before
        // binding for the row to appear.
        if (PlayBookManager.getInstance().isShowHints() || listener == null || !listener.isSettingEnabled())
            llDissolution.setVisibility(View.GONE);
        else llDissolution.setVisibility(View.VISIBLE);

        view.findViewById(R.id.ll_change_background).setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                //更换背景
                if (listener != null) listener.hideSettings();
                dismiss();
            }
        });

        //分享
        view.findViewById(R.id.ll_share).setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                // The share row calls showSettings, while the background row above calls
                // hideSettings.
                if (listener != null)
                    listener.showSettings();
                dismiss();
            }
        });
    }

    public void setListener(GameSettingView listener) {
        this.listener = listener;
    }

    @Override
    protected VoidCallback getPresenter() {
        return presenter;
    }

    @Override
    protected void initData() {
        presenter = new GamingSettingPresenterImpl(this);
        // Progress is set before the change listener is attached, so loading the current volume
        // does not call setVolume back.
        musicVolumeSeekBar.setProgress(MediaManager.getInstance().getVolume());
        // Read with the same key used in newInstance; assumes creation through newInstance, since
        // getArguments is null when no arguments were set.
        feedBackBean = (GameFeedBackBean) getArguments().getSerializable("GameFeedBackBean");

        musicVolumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser is ignored, so programmatic progress changes made after this point also
                // set the volume.
                MediaManager.getInstance().setVolume(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            @SensorsDataInstrumented
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Reports the end of a drag to the Sensors Data analytics helper as a click on the
                // seek bar.
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        // Makes the dialog window background transparent so only the layout's own drawing shows;
        // done in onStart because the dialog exists by then.
        window.setBackgroundDrawableResource(R.drawable.bg_shape_transparent);
    }


    @Override
    public void onSuccess2(GamingSettingContract.GamingSettingPresenter result) {
        presenter = result;
    }

    @Override
    public void onError2(ErrorHandler.ApiException2 e) {
        ToastUtils.showToast(e.message);
    }
}
