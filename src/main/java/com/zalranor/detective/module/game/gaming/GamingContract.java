/*
 * Declares the callback contracts used by the gaming screen. GamingView lists the display
 * operations the screen offers: titles, hints and status text, panels built from the game's
 * protobuf requests and configs, players and roles, chat items, gifts, barrage and share cards,
 * toast-style messages, loading state and countdowns. GamingActivityView ties a ResultCallback2 to
 * GamingView. DecisionListener is the hook that DecisionAdapter calls while a timed decision is
 * running and when the player taps one of its choices.
 */
package com.zalranor.detective.module.game.gaming;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.zalranor.detective.DetectiveMessages;
import com.zalranor.detective.DetectiveProto;
import com.zalranor.detective.base.BasePresenter;
import com.zalranor.detective.base.ResultCallback2;
import com.zalranor.detective.model.handler.MessageHandler;
import com.zalranor.detective.model.source.bean.ClubShareBean;
import com.zalranor.detective.model.source.bean.GameBarrageSendBean;
import com.zalranor.detective.model.source.bean.InviteMessageBean;
import com.zalranor.detective.model.source.bean.RoomPlayerBean;
import com.zalranor.detective.model.source.bean.TeamShareRoomBean;
import com.zalranor.detective.view.giftview.LivingGiftItemView;

import java.util.ArrayList;
import java.util.List;

public interface GamingContract {

    /**
     * Every method here returns void except isMatched. Callers pass ready-made strings, protobuf
     * messages, views or bean objects, so an implementation only has to render what it is given.
     */
    interface GamingView extends BasePresenter {
        void showTitle(String title);

        void showStatus(String status);

        void showHint(String hint);

        void showScript(DetectiveMessages.GetSceneRequest request);

        void showResult(DetectiveMessages.LeaveRoomRequest request);

        void showShare(DetectiveMessages.MsgAckRequest request);

        void showNotice(DetectiveMessages.SubmitCinematicSelectionRequest request);

        void showClue(DetectiveMessages.CommentPlayerRequest request);

        void showVote(DetectiveMessages.GetFinalVoteResultRequest request);

        void showLayout(LinearLayout ll_gaming_content_layout);

        void showPlayer(View player,DetectiveProto.SceneConfig characterConfig);

        void showPanel(View panelView);

        void showGameStep(DetectiveProto.Config detectiveConfig);

        void hideGameStep(DetectiveProto.Config detectiveConfig);

        void showRoles(ArrayList<RoomPlayerBean> roomPlayerBeanList, List<DetectiveMessages.Item> items);

        void showItemModel(MessageHandler handler, DetectiveMessages.DetailHolder detailHolder);

        void showPlayerInfo(DetectiveProto.SceneConfig characterConfig);

        void showChatItem(DetectiveMessages.Notice2 item, View rootView);

        void showGift(String content, LivingGiftItemView itemView);

        void showSuccess (String message);

        void showError (String message);

        void showWarning (String message);

        void showTip (String message);

        void showStart ();

        void showEnd ();

        void showRestart();

        void showFinish();

        void showLoading();

        void hideLoading();

        void showMessage (String message);

        void showRoomStatus(DetectiveMessages.NamedItemList noticeList);

        void refreshData();

        void setTimer(int time);

        void showCountdown(int time);

        void setButtonState(Button button,int step);

        void showClubShare(ClubShareBean clubShareBean);

        void showBarrage(GameBarrageSendBean gameBarrageSendBean);

        void showInvite(InviteMessageBean inviteMessageBean);

        void showTeamShare(TeamShareRoomBean teamShareRoomBean);

        void showRoomPlayers(String msg, List<RoomPlayerBean> list, String progress, String hint);

        boolean isMatched(String name);

    }

    /**
     * The gaming screen as its presenter sees it: a ResultCallback2 typed on GamingView.
     */
    interface GamingActivityView extends ResultCallback2<GamingView> {
    }

    interface DecisionListener extends BasePresenter {
        /**
         * DecisionAdapter calls this only while a decision row still has time left. It passes the
         * row's disabled seek bar and the remaining count, which is at most the bar's max (the
         * decision's level). The decisionId argument receives the decision's title, not the item's
         * decision id.
         */
        void onDecisionTick(SeekBar seekBar, int second, String decisionId);
        /**
         * DecisionAdapter builds the request from three values: third is the current game id from
         * PlayBookManager, first is the decision's title, and second is the tapped evidence's
         * note. It then calls this once per tap.
         */
        void onDecisionSubmit(DetectiveMessages.MakeDecisionRequest decision);

    }

}
