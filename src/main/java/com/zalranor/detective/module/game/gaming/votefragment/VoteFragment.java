/*
 * Runs one vote list as a pager of per-question fragments with a countdown and a submit step.
 * loadData creates VotePresenterImpl, which registers itself through setPresenter, and requests
 * the list. showVoteList then builds an input or choice fragment for each item, wires the next and
 * previous buttons and starts the countdown. The next button, or a single-choice pick, goes
 * through goNext, which submits after the last page; the countdown reaching zero submits whatever
 * is filled in. showVoteResult marks the vote finished and covers the page with the finish view,
 * and the listener hears only about timed submissions.
 */
package com.zalranor.detective.module.game.gaming.votefragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.ClickUtils;
import com.velvivik.base.utils.StringHelper;
import com.velvivik.base.utils.ToastUtils;
import com.zalranor.detective.DetectiveMessages;
import com.zalranor.detective.DetectiveProto;
import com.zalranor.detective.R;
import com.zalranor.detective.base.BaseFragment;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.callback.SimpleCallback2;
import com.zalranor.detective.model.net.ErrorHandler;
import com.zalranor.detective.utils.extract.PlayBookManager;
import com.zalranor.detective.view.click.OnNoDoubleClickListener2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VoteFragment extends BaseFragment implements VoteContract.VoteView {
    private static final String ARG_VOTE_LIST_ID = "voteListId";

    private ViewPager viewPager;
    private Button nextButton;
    private Button previousButton;
    private TextView countDownView;
    private TextView tipsView;
    private TextView typeTitleView;
    private TextView titleView;
    private View finishView;

    /**
     * One fragment per vote item, in response order; the pager adapter, goNext and submitVotes all
     * index this list by page position.
     */
    private ArrayList<VoteItemBaseFragment> voteFragments;

    private VoteContract.VotePresenter presenter;

    private int pageCount;

    private Long remainingSeconds;

    /**
     * 投票item完成回调
     */
    private SimpleCallback2 itemCallback;

    /**
     * 当前投票是否已经submit
     */
    private boolean finished;

    /**
     * Taken from the list response and sent back with the submission.
     */
    private String voteId = "";

    private String voteListId;

    /**
     * True once a non-empty list has been shown; onHiddenChanged reloads whenever it is false and
     * the fragment becomes visible.
     */
    private boolean loaded = false;

    private View closeView;

    /**
     * Closing is done by clicking this view, which the host supplies; with none set, the cancel
     * icon does nothing.
     */
    public void setCloseView(View closeView) {
        this.closeView = closeView;
    }

    public static VoteFragment newInstance(String currentCharacterName, String voteListId) {
        VoteFragment fragment = new VoteFragment();
        Bundle bundle = new Bundle();
        bundle.putString("currentCharacterName", currentCharacterName);
        bundle.putString(ARG_VOTE_LIST_ID, voteListId);

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private OnVoteStateListener listener;

    public void setOnVoteStateListener(OnVoteStateListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_vote;
    }

    @Override
    protected void initView(View view) {
        // Setting a null listener still makes the root clickable, so taps do not fall through to
        // views beneath it.
        view.findViewById(R.id.fl_parent).setOnClickListener(null);
        //back
        view.findViewById(R.id.iv_cancel).setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                if (closeView != null) {
                    closeView.performClick();
                }
            }
        });
        titleView = ((TextView) view.findViewById(com.velvivik.basemodule.R.id.tv_title));
        typeTitleView = ((TextView) view.findViewById(R.id.tv_type_title));
        countDownView = ((TextView) view.findViewById(R.id.tv_count_down));
        viewPager = ((ViewPager) view.findViewById(R.id.vp_questions));
        tipsView = ((TextView) view.findViewById(R.id.tv_vote_tips));
        nextButton = ((Button) view.findViewById(R.id.btn_next));
        previousButton = ((Button) view.findViewById(R.id.btn_previous));

        ClickUtils.applyPressedViewScale(new View[]{nextButton, previousButton});

        finishView = view.findViewById(R.id.fl_finish);
    }

    @Override
    protected VoidCallback getPresenter() {
        return presenter;
    }

    @Override
    protected void loadData() {
        // The presenter constructor calls setPresenter, so the presenter field is set before the
        // request below uses it.
        new VotePresenterImpl(this);
        finished = false;
        voteListId = getArguments().getString(ARG_VOTE_LIST_ID);
        presenter.loadVoteList(DetectiveMessages.GetVoteRequest.newBuilder()
                .setGameId(PlayBookManager.getInstance().getGameId())
                .setVoteListId(voteListId).build());
    }

    @Override
    public void setPresenter(VoteContract.VotePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onError2(ErrorHandler.ApiException2 exception) {
        ToastUtils.showToast(exception.message);
    }

    @Override
    public void showVoteList(final DetectiveMessages.VoteResponse response) {
        loaded = true;
        voteFragments = new ArrayList<>();
        voteId = response.getResult().getVoteId();

        // Milliseconds are cut to whole seconds, so 30500 gives 30. The countdown starts before
        // the item check, so an empty list still ticks.
        int second = response.getResult().getCountDownMs() / 1000;
        countDownView.setText(StringHelper.getResourceString(R.string.countdown) + ":" + second);
        presenter.startCountDown((long) second);

        final List<DetectiveMessages.ChoiceOption> items = response.getResult().getItemsList();
        // An empty list counts as already finished; loaded is reset so the list is fetched again
        // the next time the fragment is shown.
        if (items.size() == 0) {
            finished = true;
            showFinished();
            loaded = false;
            return;
        }

        final Bundle bundle = getArguments();

        pageCount = items.size();
        // Shared by every item fragment. It advances only when the pager is not on the last page,
        // so a pick there never submits by itself.
        itemCallback = new SimpleCallback2() {
            @Override
            public void onDone() {
                if (viewPager.getCurrentItem() < pageCount - 1) {
                    goNext();
                }
            }
        };

        for (DetectiveMessages.ChoiceOption item : items) {
            VoteItemBaseFragment itemFragment;
            // Input questions get a free-text fragment; every other action gets a choice fragment.
            if (item.getAction() == DetectiveProto.QuestionType.Input) {
                itemFragment = VoteInputItemFragment.newInstance(bundle.getString("currentCharacterName"));
            } else {
                itemFragment = VoteChoiceItemFragment.newInstance(bundle.getString("currentCharacterName"));
            }
            itemFragment.setVoteItem(item);
            itemFragment.setCallback(itemCallback);
            voteFragments.add(itemFragment);
        }

        VoteItemPagerAdapter voteItemAdapter = new VoteItemPagerAdapter(getChildFragmentManager());

        viewPager.setAdapter(voteItemAdapter);
        // Keeps up to ten pages on each side alive, so earlier item fragments keep their views
        // while the player moves around.
        viewPager.setOffscreenPageLimit(10);

        ViewPager.OnPageChangeListener changeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                DetectiveMessages.ChoiceOption item = items.get(position);
                titleView.setText(item.getLabel());
                String hint = item.getHint();
                if (TextUtils.isEmpty(hint)) {
                    tipsView.setText("");
                } else {
                    tipsView.setText(hint);
                }
                switch (item.getKind()) {
                    case Text:
                        typeTitleView.setText(StringHelper.getResourceString(R.string.ask_answer));
                        break;
                    case Image:
                        typeTitleView.setText(StringHelper.getResourceString(R.string.vote));
                        break;
                    default:
                        break;
                }

                // The first page greys out the previous button, later pages show both buttons
                // yellow, and the last page relabels next as submit. With a single question, page
                // 0 gets both the grey previous button and the submit label.
                if (position == 0) {
                    nextButton.setText(StringHelper.getResourceString(R.string.next_question));
                    previousButton.setBackgroundResource(R.drawable.bg_radius_20_solid_gray);
                    nextButton.setBackgroundResource(R.drawable.bg_radius_20_solid_yellow);
                } else if (position < pageCount) {
                    nextButton.setText(StringHelper.getResourceString(R.string.next_question));
                    nextButton.setBackgroundResource(R.drawable.bg_radius_20_solid_yellow);
                    previousButton.setBackgroundResource(R.drawable.bg_radius_20_solid_yellow);
                }
                if (position == pageCount - 1) {
                    nextButton.setText(StringHelper.getResourceString(R.string.submit));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };
        viewPager.addOnPageChangeListener(changeListener);

        nextButton.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View view) {
                goNext();

            }
        });

        previousButton.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View view) {
                int position = viewPager.getCurrentItem();
                if (position - 1 >= 0) {
                    viewPager.setCurrentItem(position - 1);
                }
            }
        });

        // The listener is not called for the page showing at the start, so the first page is set
        // up by hand.
        changeListener.onPageSelected(0);
    }

    private void goNext() {
        int current = viewPager.getCurrentItem();
        // Blocks moving on while the current page has no answer; on the last page a filled answer
        // triggers submission with empty checks turned on.
        if (TextUtils.isEmpty(voteFragments.get(current).getAnswer(false))) {
            ToastUtils.showToastResId(R.string.please_choose_your_answer);
        } else {
            if (current + 1 < voteFragments.size()) {
                viewPager.setCurrentItem(current + 1, true);
            } else {
                submitVotes(true);
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Retries loading when the fragment is shown again and no list has been shown yet.
        if (!loaded && !hidden) {
            presenter.loadVoteList(DetectiveMessages.GetVoteRequest.newBuilder().setGameId(PlayBookManager.getInstance().getGameId()).setVoteListId(voteListId).build());
        }
    }

    @Override
    public void showVoteResult(DetectiveMessages.SubmitVoteResponse response, boolean isNotify) {
        finished = true;

        // isNotify is true only for countdown submissions, because submitVotes passes !emptyToast.
        if (isNotify) {
            notifyListener(finished);
        }

        showFinished();
    }

    @Override
    public void onVoteSubmitted(boolean isNotify) {
        // A failed submission reports "not finished" to the listener, again only for countdown
        // submissions.
        if (isNotify) {
            notifyListener(false);
        }
    }

    private void showFinished() {
        nextButton.setVisibility(View.GONE);
        previousButton.setVisibility(View.GONE);
        finishView.setVisibility(View.VISIBLE);
        // The null listener makes the overlay clickable, so it swallows taps meant for the pager
        // beneath.
        finishView.setOnClickListener(null);
    }

    @Override
    public void updateCountDown(Long second) {
        remainingSeconds = second;
        // Reaching zero before the vote is finished submits without empty checks; once a
        // submission has succeeded, finished stops this.
        if (remainingSeconds == 0 && !finished) {
            submitVotes(false);

        }
        countDownView.setText(StringHelper.getResourceString(R.string.countdown) + ":" + remainingSeconds);
    }

    private void notifyListener(boolean finished) {
        if (listener != null) {
            listener.onVoteStateChanged(finished);
        }
    }

    /**
     * With emptyToast true it stops at the first empty answer, jumps to that page and shows a
     * toast without sending anything. With false it sends every item, with empty ones as "".
     * Answers are keyed by item id, so a repeated id keeps the later answer.
     */
    private void submitVotes(boolean emptyToast) {
        HashMap<String, String> answers = new HashMap<>();
        for (VoteItemBaseFragment itemBaseFragment : voteFragments) {
            String answer = itemBaseFragment.getAnswer(false);

            if (TextUtils.isEmpty(answer) && emptyToast) {
                viewPager.setCurrentItem(voteFragments.indexOf(itemBaseFragment));
                ToastUtils.showToastResId(R.string.please_choose_your_answer);
                return;
            }

            if (!emptyToast) {
                // Unanswered input items return null, and that null is turned into "" here.
                answers.put(itemBaseFragment.getVoteItem().getId(), TextUtils.isEmpty(answer) ? "" : answer);
            } else {
                answers.put(itemBaseFragment.getVoteItem().getId(), answer);
            }
        }
        presenter.submitVote(DetectiveMessages.SubmitVoteRequest.newBuilder().setVoteId(voteId)
                .setGameId(PlayBookManager.getInstance().getGameId())
                .putAllMetadata(answers).build(), !emptyToast);
    }

    public interface OnVoteStateListener {
        void onVoteStateChanged(boolean finished);
    }

    /**
     * Serves the prebuilt item fragments by page, so voteFragments must be complete before this
     * adapter is set.
     */
    private class VoteItemPagerAdapter extends FragmentPagerAdapter {
        VoteItemPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return voteFragments.get(position);
        }

        @Override
        public int getCount() {
            return voteFragments.size();
        }
    }
}
