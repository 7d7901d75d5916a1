/*
 * Shows a dialog for a player, with a transparent window, an avatar taken from the player's
 * character info, and buttons to disclose, to comment on the playbook or to comment on a user.
 * initData creates the presenter, asks it for the playbook detail of roomId and loads the avatar.
 * showPlaybookDetail stores the returned name, which the comment-playbook button later passes with
 * roomId to the comment screen. The disclose button closes the dialog only when a DiscloseChecker
 * is present and agrees.
 */
package com.zalranor.detective.module.game.gaming.gamemvp;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.zalranor.detective.R;
import com.zalranor.detective.base.BaseDialogFragment;
import com.zalranor.detective.base.BasePresenter;
import com.zalranor.detective.model.api.ApiModel;
import com.zalranor.detective.model.source.bean.RoomPlayerBean;
import com.zalranor.detective.model.source.response.PlayBookDetailResponse;
import com.zalranor.detective.module.playbook.playbookComment.PlaybookCommentActivity;
import com.netease.nim.uikit.GlideApp;

public class GameMvpFragmentDialog extends BaseDialogFragment implements View.OnClickListener,GameMvpContract.GameMvpView{

    private RoomPlayerBean player = null;
    private String roomId = "";
    private GameMvpContract.GameMvpPresenter presenter = null;
    /**
     * Stays empty until showPlaybookDetail runs, so opening the comment screen before the detail
     * arrives passes an empty name.
     */
    private String playbookName = "";
    /**
     * While this is null, the disclose button never closes the dialog.
     */
    private DiscloseChecker discloseChecker = null;

    private ImageView avatarView;
    private Button discloseButton;
    private Button commentPlaybookButton;
    private Button commentUserButton;

    @Override
    protected void bindViews(View view) {
        avatarView = view.findViewById(R.id.iv_mvp_avatar);
        discloseButton = view.findViewById(R.id.btn_disclose_fact);
        commentPlaybookButton = view.findViewById(R.id.btn_comment_playbook);
        commentUserButton = view.findViewById(R.id.btn_comment_user);

        commentUserButton.setOnClickListener(this);
        commentPlaybookButton.setOnClickListener(this);
        discloseButton.setOnClickListener(this);

        // A transparent window background means only the layout's own drawing shows around the
        // dialog content.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    protected void initData() {
        // Only setPresenter assigns presenter, so this constructor call must lead to setPresenter
        // before the next line uses it.
        new GameMvpPresenterImpl(this);
        // roomId and player are never assigned here, so they must be set before the dialog is
        // shown or this uses an empty id and the default avatar is shown.
        presenter.fetchPlaybookDetail(roomId);
        // bindView
        GlideApp.with(avatarView)
                .load(player != null ? player.getCharacterInfo().getAvatarUrl() : null)
                .error(R.drawable.ic_game_mvp_default_avatar)
                .into(avatarView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.game_mvp_fragment_dialog_layout;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_comment_playbook:
                // Uses whatever name has arrived so far together with the room id.
                startActivity(PlaybookCommentActivity.newIntent(getContext(), roomId, playbookName));
                break;
            default:
                break;
        }
        if(view.getId()==R.id.btn_disclose_fact){
            if(discloseChecker!=null && discloseChecker.isDiscloseAllowed()) {
                dismiss();
            }
        }
    }

    @Override
    protected BasePresenter getPresenter() {
        return null;
    }

    @Override
    public void showError(ApiModel.ApiError error) {

    }

    @Override
    public void showPlaybookDetail(PlayBookDetailResponse detail) {
        // Expects a non-null detail; the name is only stored here and read when the comment button
        // is tapped.
        playbookName = detail.getName();
    }

    @Override
    public void setPresenter(GameMvpContract.GameMvpPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Asked on every disclose tap; returning false keeps the dialog open.
     */
    public interface DiscloseChecker {
        /**
         * 是否允许close
         */
        boolean isDiscloseAllowed();
    }
}
