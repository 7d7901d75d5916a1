/*
 * Presents a vote-result dialog that holds a single page inside a ViewPager: a RealKillerFragment
 * given the vote info and the room players. The shared vote layout is reused with its previous
 * button and vote index hidden, and the next button becomes a confirm action. Data can arrive
 * through showResult before or after initData. The fields keep it until the child fragment is
 * built, and later calls forward it straight to that fragment. Confirming calls the registered
 * OnConfirmListener and closes the dialog, while the cancel icon only closes it.
 */
package com.zalranor.detective.module.game.gaming.gamerealkiller;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalranor.detective.R;
import com.zalranor.detective.Messages;
import com.zalranor.detective.base.BaseDialogFragment;
import com.zalranor.detective.base.BasePresenter;
import com.zalranor.detective.model.source.bean.RoomPlayerBean;
import com.velvivik.base.view.drawable.DrawableUtils;
import com.zalranor.detective.view.listener.SafeClickListener;

import java.util.ArrayList;
import java.util.List;

public class RealKillerDialogFragment extends BaseDialogFragment {

    private TextView tvTitle;
    private ViewPager viewPager;
    private Button btnNext;
    private ImageView ivCancel;
    private Button btnPrevious;
    private LinearLayout llVoteIndex;
    private TextView tvVoteIndex;
    private List<Fragment> fragments;
    private RealKillerFragment realKillerFragment;
    private OnConfirmListener confirmListener = null;


    private Messages.VoteInfo voteInfo;
    private ArrayList<RoomPlayerBean> players;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.common_popup);
    }

    @Override
    protected void bindViews(View view) {
        // Passing 0 removes whatever background the root container had in the layout.
        view.findViewById(R.id.fl_parent).setBackgroundResource(0);
        tvTitle = view.findViewById(R.id.tv_title);
        tvVoteIndex = view.findViewById(R.id.tv_vote_index);
        viewPager = view.findViewById(R.id.vp_questions);
        btnNext = view.findViewById(R.id.btn_next);
        btnNext.setBackground(DrawableUtils.getDrawable(getActivity(), R.drawable.ic_btn_vote_confirm));
        ivCancel = view.findViewById(R.id.iv_cancel);

        btnPrevious = view.findViewById(R.id.btn_previous);
        llVoteIndex = view.findViewById(R.id.ll_vote_index);

        // Only one page is ever added, so the previous button and the vote index are hidden.
        btnPrevious.setVisibility(View.GONE);
        llVoteIndex.setVisibility(View.GONE);
        tvVoteIndex.setVisibility(View.GONE);
        btnNext.setText("查看真相");

    }

    @Override
    protected void initData() {
        ivCancel.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                dismiss();
            }
        });
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a listener the click does nothing and the dialog stays open; with one,
                // the boolean returned by onConfirm is not checked and the dialog always closes.
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                    dismiss();
                }
            }
        });

        // The list must be filled before setAdapter, because the adapter reads fragments for both
        // getCount and getItem.
        fragments = new ArrayList<>();
        realKillerFragment = new RealKillerFragment();
        // voteInfo and players are still null here unless showResult was called before initData.
        realKillerFragment.setVoteInfo(voteInfo, players);
        fragments.add(realKillerFragment);
        ResultPagerAdapter adapter = new ResultPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        tvTitle.setText("投票结果");
    }


    @Override
    protected BasePresenter getPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_vote;
    }

    /**
     * Before initData runs, only the fields are stored for later use; once the child fragment
     * exists, the data is passed to it and the dialog stays open to show it.
     */
    public void showResult(Messages.VoteInfo voteInfo, ArrayList<RoomPlayerBean> players) {
        this.voteInfo = voteInfo;
        this.players = players;
        if (realKillerFragment != null) {
            realKillerFragment.setVoteInfo(voteInfo, players);
        }
    }

    /**
     * Serves pages straight from the fragments list; with the single RealKillerFragment, getCount
     * returns 1.
     */
    private class ResultPagerAdapter extends FragmentPagerAdapter {
        public ResultPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.confirmListener = listener;
    }

    /**
     * Called when the confirm button is pressed; a return value is declared, but the click handler
     * ignores it.
     */
    public interface OnConfirmListener {
        boolean onConfirm();
    }

}
