/*
 * Collects a free-text answer for one question through a floating editor dialog. Tapping the page
 * opens the editor, and so does paging to it while its result view is still empty. Submitted text
 * is kept as the answer and shown in the result view, and getAnswer returns null until something
 * is submitted.
 */
package com.zalranor.detective.module.game.gaming.votefragment;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zalranor.detective.R;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.module.info.inputlayout.FloatEditorCallback;
import com.zalranor.detective.module.info.inputlayout.FloatEditorConfig;
import com.zalranor.detective.module.info.inputlayout.FloatEditorDialog;
import com.zalranor.detective.view.click.OnNoDoubleClickListener2;

public class VoteInputItemFragment extends VoteItemBaseFragment {

    /**
     * Null until the editor submits; the host's TextUtils.isEmpty check treats null as unanswered.
     */
    private String answer;
    private TextView resultView;

    public static VoteItemBaseFragment newInstance(String currentCharacterName) {
        Bundle bundle = new Bundle();
        bundle.putString("currentCharacterName", currentCharacterName);

        VoteInputItemFragment fragment = new VoteInputItemFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_vote_input_item;
    }

    @Override
    protected VoidCallback getPresenter() {
        return null;
    }

    @Override
    protected void loadData() {

    }

    @Override
    public String getAnswer(boolean emptyToast) {
        return answer;
    }

    @Override
    protected void initView(View view) {
        // Without an activity or a vote item, the page stays inert and resultView stays null,
        // which also turns off the automatic editor below.
        if (getActivity() == null || isDataMissing()) {
            return;
        }

        view.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                showEditor();
            }
        });

        resultView = (TextView) view.findViewById(R.id.tv_vote_result);
    }

    private void showEditor() {
        // Empty submissions are refused by the editor, so answer is either null or text the player
        // entered.
        FloatEditorConfig editorConfig = new FloatEditorConfig.Builder()
                .setInputType(InputType.TYPE_CLASS_TEXT)
                .setHintRes(R.string.please_input_your_answer)
                .setAllowEmptySubmit(false)
                .setTitleRes(R.string.please_input)
                .build();

        FloatEditorDialog.start(getActivity(), editorConfig, new FloatEditorCallback() {
            @Override
            public void onSubmit(String content) {
                answer = content;
                if (resultView != null) {
                    resultView.setText(content);
                }
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Opens the editor automatically when the page becomes visible and nothing has been
            // entered. resultView is null before initView, so visibility hints that arrive earlier
            // do nothing.
            if (resultView != null && TextUtils.isEmpty(resultView.getText().toString())) {
                showEditor();
            }
        }
    }
}
