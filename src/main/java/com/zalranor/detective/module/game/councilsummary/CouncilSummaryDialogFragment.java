/*
 * Shows a player's end-of-game summary in a dialog and reports how it was closed. initData reads a
 * CouncilSummaryBean from the "bean_info" argument and fills in the name, score, experience,
 * optional note and round avatar, while onStart sizes the window to 74% of the screen width over a
 * transparent background. The submit button sets a flag and dismisses the dialog; onDismiss passes
 * that flag to DismissCallback when one is set, so any other way of closing reports false.
 */
package com.zalranor.detective.module.game.councilsummary;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.velvivik.base.utils.StringHelper;
import com.zalranor.detective.R;
import com.zalranor.detective.base.BaseDialogFragment;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.source.bean.CouncilSummaryBean;
import com.zalranor.detective.utils.image.ImageLoader;
import com.zalranor.detective.view.click.OnNoDoubleClickListener2;

public class CouncilSummaryDialogFragment extends BaseDialogFragment {
    private TextView playerNameView;
    private TextView scoreView;
    private ImageView avatarView;
    private TextView experienceView;
    private Button submitButton;
    private TextView emptyExpTipsView;

    private CouncilSummaryBean summaryBean;
    private DismissCallback dismissCallback2;
    private boolean submitted = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.council_summary);
    }

    @Override
    protected void bindViews(View view) {
        // initData writes to these fields, so they must be bound before it runs.
        submitButton = view.findViewById(R.id.btn_submit);
        playerNameView = view.findViewById(R.id.tv_player_name);
        scoreView = view.findViewById(R.id.tv_score);
        experienceView = view.findViewById(R.id.tv_empirical_value);
        emptyExpTipsView = view.findViewById(R.id.tv_empty_exp_tips);
        avatarView = view.findViewById(R.id.iv_player_avatar);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart() {
        // A transparent window background leaves only the layout's own drawing visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getDialog().getWindow().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Width is the screen width times 0.74, truncated: a 1080-pixel-wide screen gives 799
        // pixels, while height follows the content.
        params.width = (int) (displayMetrics.widthPixels * 0.74F);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);
        super.onStart();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_game_summary_v2;
    }

    @Override
    protected void initData() {
        if (getArguments() != null) {
            // A missing bundle or argument leaves summaryBean null, and then only the submit
            // button is wired.
            summaryBean = getArguments().getSerializable("bean_info") == null ? null : (CouncilSummaryBean) getArguments().getSerializable("bean_info");
        }

        if (summaryBean != null) {
            playerNameView.setText(StringHelper.removeSpaces(summaryBean.getPlayerNickName()));
            scoreView.setText(StringHelper.removeSpaces(summaryBean.getCouncilScore() + ""));
            // append adds after whatever text the view already holds, unlike setText above, so
            // running initData again would append the value a second time.
            experienceView.append(StringHelper.removeSpaces(summaryBean.getExperience() + ""));
            // An empty or null note hides the tip with INVISIBLE, which keeps its space in the
            // layout.
            if (TextUtils.isEmpty(summaryBean.getNote())) {
                emptyExpTipsView.setVisibility(View.INVISIBLE);
            } else {
                emptyExpTipsView.setVisibility(View.VISIBLE);
                emptyExpTipsView.setText(summaryBean.getNote());
            }
            ImageLoader.loadCircleUrl(avatarView, summaryBean.getPlayerAvatar());
        }
        submitButton.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                // Set before dismiss() so the later onDismiss reports true.
                submitted = true;
                dismiss();
            }
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The callback is optional; with none set the dismissal goes unreported.
        if (dismissCallback2 != null) {
            dismissCallback2.onDismissed(submitted);
        }
    }

    @Override
    protected VoidCallback getPresenter() {
        // No presenter backs this dialog.
        return null;
    }

    /**
     * submitted is true only when the submit button closed the dialog.
     */
    public interface DismissCallback {
        void onDismissed(boolean submitted);
    }
}
