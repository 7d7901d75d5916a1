/*
 * Collects an overall mark, four part marks, the text and two check boxes, then sends them through
 * the presenter, which answers through the view callbacks. The presenter field is filled only by
 * onSuccess2, and initData uses it right after constructing PlayBookCommentPresenter with this
 * view, so that construction has to deliver it first. Whether submit updates or creates depends on
 * hasComment, which only showComment sets to true. Until a loaded comment arrives, and whenever
 * none is found or the screen came through newIntent, submit creates a new comment.
 */
package com.zalranor.detective.module.playbook.playbookComment;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.netease.nim.uikit.common.ui.widget.CommonToolBar;
import com.velvivik.base.utils.ToastUtils;
import com.zalranor.detective.R;
import com.zalranor.detective.base.BaseActivity;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.net.ErrorHandler;
import com.zalranor.detective.model.source.bean.UpdateCommentBean;
import com.zalranor.detective.model.source.response.CommentContentResponse;
import com.zalranor.detective.model.source.response.GameCommentResponse;
import com.zalranor.detective.model.source.response.PlayBookCommentResultResponse;
import com.zalranor.detective.view.StarBar;

/**
 * Writes or edits the user's comment on a playbook: an overall mark and four part marks (star
 * bars of 5, sent on the 10-point scale), the text, a spoiler mark and the news sync. Opened with
 * a playbook id (buildIntent) it loads the user's comment and edits it when there is one; opened
 * after a game (newIntent) it comments through the room.
 */
public class PlaybookCommentActivity extends BaseActivity implements PlaybookCommentContract.PlaybookCommentView {
    /**
     * Intent keys: buildIntent fills the playbook id and newIntent the room id. Both fill the name
     * that initView puts in the toolbar.
     */
    private static final String EXTRA_PLAYBOOK_ID = "playbookId";
    private static final String EXTRA_ROOM_ID = "roomId";
    private static final String EXTRA_NAME = "playbookName";

    private PlaybookCommentContract.PlaybookCommentPresenter presenter;
    private EditText etComment;
    private CheckBox cbSpoiler;
    private CheckBox cbSyncNews;
    private StarBar sbMark;
    private StarBar sbReasoning;
    private StarBar sbStory;
    private StarBar sbAmusement;
    private StarBar sbDifficulty;
    /**
     * Marks on the 10-point scale, in the order overall, reasoning, story, amusement, difficulty.
     * This is the index each star bar gets in initView and the order that showComment and submit
     * use. A 0 means the bar was never touched.
     */
    private final int[] marks = new int[5];
    private String playbookId;
    private String roomId;
    /**
     * True only after showComment and set back to false by onCommentNotFound; it makes submit call
     * updateComment instead of submitComment.
     */
    private boolean hasComment;

    public static Intent buildIntent(Context context, String playbookId, String playbookName) {
        Intent intent = new Intent(context, PlaybookCommentActivity.class);
        intent.putExtra(EXTRA_PLAYBOOK_ID, playbookId);
        intent.putExtra(EXTRA_NAME, playbookName);
        return intent;
    }

    public static Intent newIntent(Context context, String roomId, String playbookName) {
        Intent intent = new Intent(context, PlaybookCommentActivity.class);
        intent.putExtra(EXTRA_ROOM_ID, roomId);
        intent.putExtra(EXTRA_NAME, playbookName);
        return intent;
    }

    @Override
    protected VoidCallback getPresenter() {
        return presenter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_playbook_comment;
    }

    @Override
    protected void initView() {
        CommonToolBar ctbToolbar = findViewById(R.id.ctbToolbar);
        ctbToolbar.setTitle(getIntent().getStringExtra(EXTRA_NAME));
        ctbToolbar.setCommonClickListener(new CommonToolBar.CommonClickListener() {
            @Override
            public void onBack(View v) {
                onBackPressed();
            }
        });
        etComment = findViewById(R.id.et_comment_content);
        cbSpoiler = findViewById(R.id.cb_spoiler);
        cbSyncNews = findViewById(R.id.cb_sync_news);
        sbMark = bindStar(R.id.sb_mark, 0);
        sbReasoning = bindStar(R.id.sb_reasoning, 1);
        sbStory = bindStar(R.id.sb_story, 2);
        sbAmusement = bindStar(R.id.sb_amusement, 3);
        sbDifficulty = bindStar(R.id.sb_difficulty, 4);
        findViewById(R.id.tv_submit).setOnClickListener(v -> submit());
    }

    /**
     * Ties a star bar to one slot of marks. Each star change stores twice the star value, cast to
     * int, so 3.5 stars becomes 7, and a value of 2.75 would truncate from 5.5 to 5.
     */
    private StarBar bindStar(int id, final int index) {
        StarBar starBar = findViewById(id);
        starBar.setOnStarChangeListener(new StarBar.OnStarChangeListener() {
            @Override
            public void onStarChanged(float mark) {
                marks[index] = (int) (mark * 2);
            }
        });
        return starBar;
    }

    @Override
    protected void initData() {
        // The presenter this hands back through onSuccess2 is needed by the loadComment call
        // below.
        new PlayBookCommentPresenter(this);
        playbookId = getIntent().getStringExtra(EXTRA_PLAYBOOK_ID);
        roomId = getIntent().getStringExtra(EXTRA_ROOM_ID);
        // Only the buildIntent path loads an existing comment. The newIntent path has no playbook
        // id, so nothing is loaded and the screen starts empty.
        if (!TextUtils.isEmpty(playbookId)) {
            presenter.loadComment(playbookId);
        }
    }

    private void submit() {
        // The overall mark is required; the four part marks may stay 0 and are sent as 0.
        if (marks[0] == 0) {
            ToastUtils.showToastResId(R.string.playbook_comment_mark_first);
            return;
        }
        // With no playbook id (the room path), 0 is sent. Otherwise the id string must parse as an
        // int.
        int id = TextUtils.isEmpty(playbookId) ? 0 : Integer.parseInt(playbookId);
        String comment = etComment.getText().toString();
        // Both check boxes go out as 1 when checked and 0 when not.
        int spoiler = cbSpoiler.isChecked() ? 1 : 0;
        int syncNews = cbSyncNews.isChecked() ? 1 : 0;
        // Editing sends every field again in an UpdateCommentBean keyed by the playbook id; its
        // answer is shown by showUpdateResult.
        if (hasComment) {
            UpdateCommentBean bean = new UpdateCommentBean();
            bean.setId(id);
            bean.setComment(comment);
            bean.setMark(marks[0]);
            bean.setReasoning(marks[1]);
            bean.setStory(marks[2]);
            bean.setAmusement(marks[3]);
            bean.setDifficulty(marks[4]);
            bean.setSpoiler(spoiler);
            bean.setNews_visible_range(syncNews);
            presenter.updateComment(null, bean);
        } else {
            // A new comment carries both the room id and the playbook id. Depending on how the
            // screen was opened, the room id may be null or the playbook id may be 0.
            presenter.submitComment(null, roomId, id, comment, marks[0], marks[1], marks[2], marks[3], marks[4], spoiler, syncNews);
        }
    }

    @Override
    public void onSuccess2(PlaybookCommentContract.PlaybookCommentPresenter result) {
        presenter = result;
    }

    @Override
    public void onError2(ErrorHandler.ApiException2 exception) {
        ToastUtils.showToast(exception.message);
    }

    @Override
    public void showComment(CommentContentResponse response) {
        hasComment = true;
        etComment.setText(response.getComment());
        // Loaded marks are on the 10-point scale. Halving them for the star bars turns 7 into 3.5
        // stars, while marks keeps the raw 7, so an untouched bar is sent back unchanged.
        int[] loaded = {response.getMark(), response.getReasoning(), response.getStory(), response.getAmusement(), response.getDifficulty()};
        StarBar[] bars = {sbMark, sbReasoning, sbStory, sbAmusement, sbDifficulty};
        for (int i = 0; i < bars.length; i++) {
            marks[i] = loaded[i];
            bars[i].setStarMark(loaded[i] / 2f);
        }
        // Any nonzero spoiler value checks its box. The news box is checked only for exactly 1, so
        // a stored 2 shows unchecked and would be sent back as 0.
        cbSpoiler.setChecked(response.getSpoiler() != 0);
        cbSyncNews.setChecked(response.getIs_sync_news() == 1);
    }

    @Override
    public void onCommentNotFound() {
        // Keeps the create path for submit.
        hasComment = false;
    }

    @Override
    public void showError(ErrorHandler.ApiException2 exception) {
        ToastUtils.showToast(exception.message);
    }

    @Override
    public void onSubmitResult(boolean success) {
        // RESULT_OK tells the opener the comment was saved. On failure the screen stays open with
        // its input, so the user can try again.
        if (success) {
            setResult(RESULT_OK);
            finish();
        } else {
            ToastUtils.showToastResId(R.string.playbook_comment_failed);
        }
    }

    @Override
    public void showUpdateResult(PlayBookCommentResultResponse response) {
        // Counts as success only when the message is exactly "ok"; any other message, null
        // included, shows the failure toast.
        onSubmitResult("ok".equals(response.getMsg()));
    }

    @Override
    public void showGameComment(GameCommentResponse response) {
    }
}
