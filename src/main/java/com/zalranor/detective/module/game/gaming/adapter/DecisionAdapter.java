/*
 * Shows timed decisions in a list, using two row types. Type 0 shows one button per evidence, and
 * tapping a button submits that choice through DecisionListener. Type 1 shows a progress bar per
 * evidence with a count/max label. Each row's disabled seek bar is the countdown: a positive
 * remaining time is handed to onDecisionTick, and when it reaches zero the row is marked stopped.
 * After 3000 ms that decision is removed from the data, and every other item's expireInUse is
 * refreshed from its live expireIn before the list redraws.
 */
package com.zalranor.detective.module.game.gaming.adapter;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvivik.base.utils.DisplayUtils;
import com.velvivik.base.view.drawable.DrawableUtils;
import com.zalranor.detective.DetectiveMessages;
import com.zalranor.detective.R;
import com.zalranor.detective.model.source.bean.DecisionItem;
import com.zalranor.detective.module.game.gaming.GamingContract;
import com.zalranor.detective.utils.extract.PlayBookManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.Iterator;
import java.util.List;

public class DecisionAdapter extends BaseMultiItemQuickAdapter {
    private Context mContext;
    private final LayoutInflater inflater;
    /**
     * These layout params are built once in the constructor and shared by every button and result
     * row this adapter adds.
     */
    private final LinearLayout.LayoutParams choiceParams;
    private final LinearLayout.LayoutParams resultParams;
    private GamingContract.DecisionListener listener;


    public DecisionAdapter(Context context, List data, GamingContract.DecisionListener listener) {
        super(data);
        this.mContext = context;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
        // The item type values must match what DecisionItem.getItemType returns: 0 selects the
        // choice layout and 1 selects the result layout.
        addItemType(0, R.layout.item_gaming_decision_choose);
        addItemType(1, R.layout.item_gaming_decision_show);
        // Choice buttons are 152x24 dp, with 19 dp side margins and an 11 dp top margin. Result
        // rows below are 195x24 dp, with only a 5 dp top margin.
        choiceParams = new LinearLayout.LayoutParams(
                DisplayUtils.dp2px(context, 152.0F),
                DisplayUtils.dp2px(context, 24.0F));
        choiceParams.setMargins(DisplayUtils.dp2px(context, 19.0F), DisplayUtils.dp2px(context, 11.0F),
                DisplayUtils.dp2px(context, 19.0F), 0);
        choiceParams.gravity = Gravity.CENTER_HORIZONTAL;
        resultParams = new LinearLayout.LayoutParams(
                DisplayUtils.dp2px(context, 195.0F),
                DisplayUtils.dp2px(context, 24.0F));
        resultParams.setMargins(0, DisplayUtils.dp2px(context, 5.0F), 0, 0);
        resultParams.gravity = Gravity.CENTER_HORIZONTAL;
    }

    @Override

    protected void convert(BaseViewHolder helper, Object item) {
        bindDecision(helper, (DecisionItem) item);
    }

    protected void bindDecision(BaseViewHolder holder, DecisionItem item) {
        // The holder is never recycled, so the seek bar listener and the child views added here
        // stay bound to this one item.
        holder.setIsRecyclable(false);
        final DetectiveMessages.CaseReport decision = item.getDecision();
        SeekBar seekBar = (SeekBar) holder.getView(R.id.sb_progress);
        seekBar.setMax(decision.getLevel());
        int expireIn = item.getExpireInUse();
        // A stopped item always binds with 0 remaining, whatever expireInUse still holds.
        if (item.isStoped()) {
            expireIn = 0;
        }
        seekBar.setProgress(expireIn);
        // The stored start value is used up here. Only the delayed removal pass writes it back, by
        // copying the live expireIn for items that stay in the list.
        item.setExpireInUse(-1);
        // Any animator left in the seek bar's tag from an earlier bind is stopped before a new
        // countdown starts.
        cancelAnimation(seekBar);
        if (expireIn > 0) {
            listener.onDecisionTick(seekBar, expireIn, decision.getTitle());
        } else {
            item.setStoped(true);
            removeDecisionAfterDelay(seekBar, item.getDecisionId());
        }
        // The bar is disabled, so only code can move it. Each change is copied into expireIn, and
        // when it reaches 0 the removal is scheduled. If a removal was already scheduled in bind,
        // the second pass finds no matching id and only resyncs the other items.
        seekBar.setEnabled(false);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                item.setExpireIn(progress);
                if (progress == 0) {
                    item.setStoped(true);
                    cancelAnimation(seekBar);
                    removeDecisionAfterDelay(seekBar, item.getDecisionId());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            @SensorsDataInstrumented
            public void onStopTrackingTouch(SeekBar seekBar) {
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }
        });
        holder.setText(com.velvivik.basemodule.R.id.tv_title, decision.getAuthor());
        LinearLayout parentLayout = (LinearLayout) holder.getView(R.id.ll_decision_parent);
        // The rows are rebuilt on every bind, so views from an earlier bind don't pile up.
        parentLayout.removeAllViews();
        List<DetectiveMessages.CaseReport.Evidence> evidences = decision.getItemsList();
        int count = evidences.size();
        switch (item.getItemType()) {
            case 0:
                for (int i = 0; i < count; i++) {
                    TextView textView = (TextView) inflater.inflate(R.layout.item_decision_button, null);
                    DetectiveMessages.CaseReport.Evidence evidence = evidences.get(i);
                    textView.setText(evidence.getName());
                    // Backgrounds alternate by index: evidences 0, 2 and 4 get plain yellow, while
                    // 1 and 3 get the decision variant.
                    if (i % 2 == 0) {
                        textView.setBackground(DrawableUtils.getDrawable(mContext, R.drawable.bg_radius_13_solid_yellow));
                    } else {
                        textView.setBackground(DrawableUtils.getDrawable(mContext, R.drawable.bg_radius_13_solid_yellow_decision));
                    }
                    parentLayout.addView(textView, i, choiceParams);
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            // The click captures this row's decision and evidence, so each button
                            // submits its own choice.
                            listener.onDecisionSubmit(DetectiveMessages.MakeDecisionRequest.newBuilder()
                                    .setThird(PlayBookManager.getInstance().getGameId())
                                    .setFirst(decision.getTitle())
                                    .setSecond(evidence.getNote())
                                    .build());
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                }
                break;
            case 1:
                for (int i = 0; i < count; i++) {
                    LinearLayout inflate = (LinearLayout) inflater.inflate(R.layout.item_decision_result, null);
                    TextView tvName = (TextView) inflate.findViewById(R.id.tv_item_name);
                    DetectiveMessages.CaseReport.Evidence evidence = evidences.get(i);
                    tvName.setText(evidence.getName());
                    ProgressBar pb = (ProgressBar) inflate.findViewById(R.id.pb_current_state);
                    pb.setMax(100);
                    pb.setProgress(50);
                    pb.setProgress(0);
                    // The bar's max becomes the decision detail's max, so the evidence count fills
                    // it proportionally.
                    pb.setMax(decision.getDetail().getMax());
                    TextView tvProgress = (TextView) inflate.findViewById(R.id.tvProgress);
                    // For example, a count of 3 with a detail max of 10 shows "3/10", and the bar
                    // is 30% full.
                    tvProgress.setText(evidence.getCount() + "/" + decision.getDetail().getMax());
                    pb.setProgress(evidence.getCount());
                    parentLayout.addView(inflate, i, resultParams);
                }
                break;
        }
    }

    /**
     * Only a ValueAnimator kept in the seek bar's tag is stopped, and only while it is running.
     * Its update listeners are removed first, so no further progress is written to the bar.
     */
    private void cancelAnimation(SeekBar seekBar) {
        seekBar.clearAnimation();
        Object tag = seekBar.getTag();
        ValueAnimator animator;
        if (tag != null && tag instanceof ValueAnimator) {
            animator = (ValueAnimator) tag;
            if (animator.isRunning()) {
                animator.removeAllUpdateListeners();
                animator.pause();
                animator.cancel();
            }
        }
    }

    private void removeDecisionAfterDelay(SeekBar seekBar, final String decisionId) {
        // The removal runs 3000 ms later on the seek bar's handler, so the expired row stays
        // visible until then.
        seekBar.postDelayed(new Runnable() {
            @Override
            public void run() {

                // The iterator's remove avoids ConcurrentModificationException, and it drops every
                // item whose id matches.
                Iterator<DecisionItem> it = DecisionAdapter.this.getData().iterator();
                while (it.hasNext()) {
                    // Make sure you call it.next() before remove item
                    DecisionItem next = it.next();
                    if (next.getDecisionId().equals(decisionId)) {
                        it.remove();
                    } else {
                        // Surviving items get their live remaining time copied into expireInUse,
                        // so the full rebind below resumes each countdown where it was instead of
                        // reading -1.
                        next.setExpireInUse(next.getExpireIn());
                    }
                }
                notifyDataSetChanged();
            }
        }, 3000);

    }
}
