/*
 * Hosts two RankListFragment children in one container, cate 7 for the total list and cate 6 for
 * the weekly one. A radio group switches between them by hiding one and showing the other. An
 * intro text is also loaded and wired to the doubt view, which shows it in a dialog; that dialog
 * opens on its own once, on first display. Visibility changes are passed down so both children
 * pause or resume their drawees.
 */
package com.zalranor.detective.module.game.ranklist;

import android.app.Dialog;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.velvivik.base.utils.SpHelper;
import com.velvivik.base.utils.ToastUtils;
import com.zalranor.detective.R;
import com.zalranor.detective.base.BaseFragment;
import com.zalranor.detective.base.BasePresenter;
import com.zalranor.detective.model.net.NetContract;
import com.zalranor.detective.model.source.response.RankIntroResponse;
import com.zalranor.detective.utils.DialogUtils;
import com.zalranor.detective.view.listener.OnSingleClickListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class RichRankFragment extends BaseFragment implements RankContract.RankView {
    private RankContract.Presenter presenter;

    public static RichRankFragment newInstance() {
        return new RichRankFragment();
    }


    private RadioGroup rgRankSwicther;
    private FrameLayout flContainer;
    private View ivDoubt;

    @Override
    protected boolean checkViewRecreate() {
        return true;
    }

    @Override
    protected void initView(View view) {
        rgRankSwicther = view.findViewById(R.id.rg_rank_switcher);
        flContainer = view.findViewById(R.id.fl_container);
        ivDoubt = view.findViewById(R.id.iv_doubt);
        // The listener is set here, before initData calls check, so the first weekly selection
        // already runs this switch. An unknown id commits an empty transaction.
        rgRankSwicther.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @SensorsDataInstrumented
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                switch (checkedId) {
                    case R.id.rb_weekly:
                        transaction.hide(totalRankFragment);
                        transaction.show(weekRankFragment);
                        break;
                    case R.id.rb_totally:
                        transaction.hide(weekRankFragment);
                        transaction.show(totalRankFragment);
                        break;
                    default:
                }
                transaction.commit();
                SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_charm_rank;
    }

    @Override
    protected BasePresenter getPresenter() {
        return presenter;
    }

    private RankListFragment totalRankFragment;
    private RankListFragment weekRankFragment;

    @Override
    protected void initData() {
        // presenter is used at the end of this method, so constructing the presenter must leave it
        // assigned through setPresenter.
        new RankPresenterImpl(this);
        totalRankFragment = RankListFragment.newInstance(7);
        weekRankFragment = RankListFragment.newInstance(6);
        // Both children are added together, so both start loading now. The weekly one stays
        // visible because check below hides the total one.
        getChildFragmentManager().beginTransaction()
                .add(R.id.fl_container, totalRankFragment)
                .add(R.id.fl_container, weekRankFragment).commit();
        rgRankSwicther.check(R.id.rb_weekly);
        presenter.loadRankIntro(3);
    }

    @Override
    public void setPresenter(RankContract.Presenter presenter) {
        this.presenter = presenter;

    }

    @Override
    public void showError(NetContract.ApiError error) {
        ToastUtils.showToast(error.message);
    }

    /**
     * Children are null until initData runs, and this hint can arrive earlier, hence the null
     * check.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (weekRankFragment != null && totalRankFragment != null) {
            if (isVisibleToUser) {
                weekRankFragment.resumeDrawees();
                totalRankFragment.resumeDrawees();
            } else {
                weekRankFragment.pauseDrawees();
                totalRankFragment.pauseDrawees();
            }
        }
    }

    @Override
    public void showRankIntro(final RankIntroResponse rankIntroResponse) {
        // The doubt view reacts to taps only after the intro has loaded, because its click
        // listener is attached here.
        ivDoubt.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Dialog dialog = DialogUtils.showDialog(R.layout.dialog_rank_intro, getActivity());
                ((TextView) dialog.findViewById(R.id.tv_title)).setText("财富榜特殊奖励");
                ((TextView) dialog.findViewById(R.id.tv_content)).setText(rankIntroResponse.getIntro());
            }
        });
        // The preference flag defaults to true, so the dialog opens automatically on the first
        // intro load. The flag is then set false, which stops it opening on later loads and
        // launches.
        boolean firstEnter = SpHelper.getInstance().getBoolean("CharmRankFragment_show", true);
        if (firstEnter) {
            ivDoubt.performClick();
            SpHelper.getInstance().putBoolean("CharmRankFragment_show", false);
        }
    }

}
