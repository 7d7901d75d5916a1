/*
 * Declares the two sides of the wait room contract. WaitRoomView extends the preparation
 * contract's Presenter despite its name, and carries the actions: room requests such as choosing a
 * character, kicking, leaving, quitting and readying, plus queries on players like presence,
 * nickname and mute state. WaitRoomPresenterView extends View2 with WaitRoomView as its type
 * argument and declares render callbacks that take response objects: player lists, playbook
 * details, gift data and general responses. Actions are declared on the first interface and the
 * response-taking render callbacks on the second.
 */
package com.zalranor.detective.module.game.waitroom

import android.app.Dialog
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import com.zalranor.detective.CommonProto
import com.zalranor.detective.DetectiveMessages
import com.zalranor.detective.model.source.bean.ClubShareBean
import com.zalranor.detective.model.source.bean.PlayBookDiamondPurchaseBean
import com.zalranor.detective.model.source.bean.TeamShareRoomBean
import com.zalranor.detective.model.source.response.GameTipsRes
import com.zalranor.detective.model.source.response.GiftDateResponse
import com.zalranor.detective.model.source.response.PlayBookDetailResponse
import com.zalranor.detective.model.source.response.UserDetailInfoResponse
import com.zalranor.detective.model.source.response.UserSettingResponse
import com.zalranor.detective.module.game.roompreparation.RoomPreparationContract
import com.zalranor.detective.view.giftview.LivingGiftItemView
import io.reactivex.disposables.Disposable

interface WaitRoomContract {
    companion object

    interface WaitRoomView : RoomPreparationContract.Presenter {
        fun showLoading()
        fun dismissLoading()
        fun showTips(uid: String, msg: String)
        fun showGiftAnimation(uid: String, view: LivingGiftItemView)
        fun showRoomEvent(event: DetectiveMessages.UpgradePlaybookRequest)
        fun choosePlaybook(roomId: String, playbookId: String)
        fun updatePlayerList(setting: Boolean, list: List<DetectiveMessages.Item>)
        fun recommendPlaybook(roomId: String, playbookId: String)
        /**
         * WaitRoomViewListener answers this same question by checking whether the uid has a
         * character in the activity.
         */
        fun isPlayerInRoom(uid: String): Boolean
        fun getNickname(uid: String): String?
        fun showForcePlayerToWait(req: DetectiveMessages.ForcePlayerToWaitingZoneRequest)
        fun showMessage(msg: String)
        fun showContainer(container: LinearLayout)
        fun onGameStarted()
        fun showUserCard(uid: String)
        fun showPlayBookDetail(response: PlayBookDetailResponse)
        fun showDiamondPurchase(response: PlayBookDiamondPurchaseBean)
        fun showTeamShareRoom(response: TeamShareRoomBean)
        fun refreshRoom()
        /**
         * WaitRoomViewListener calls this with the room id and a character's id, not a user uid
         * and a title.
         */
        fun updateCharacterInfo(uid: String, title: String)
        fun isMuted(uid: String): Boolean
        fun ackMessage(request: DetectiveMessages.MsgAckRequest)
        fun chooseCharacter(request: DetectiveMessages.ChooseCharacterRequest)
        fun kickPlayer(request: DetectiveMessages.KickPlayerRequest)
        fun leaveRoom(request: DetectiveMessages.LeaveRoomRequest)
        fun quitRoom(request: DetectiveMessages.QuitRoomRequest)
        fun sendReady(request: DetectiveMessages.ChangeReadyStatusRequest, button: View)
        fun showClubShare(bean: ClubShareBean)
        fun refreshUnreadCount()
        fun resetPlaybook()
        fun onGuideFinished()
        fun startCountdown(btn: Button, time: Int)
        fun startDialogCountdown(dialog: Dialog?, seconds: Int)
        /**
         * Hands RxJava subscriptions over to the implementor.
         */
        fun addDisposable(disposable: Disposable)
    }

    /**
     * The type argument ties this render side to the WaitRoomView action interface.
     */
    interface WaitRoomPresenterView : RoomPreparationContract.View2<WaitRoomView> {
        fun renderGiftData(response: GiftDateResponse)
        fun renderUserDetail(response: UserDetailInfoResponse)
        fun renderUserAndPlayBook(user: UserDetailInfoResponse, info: PlayBookDetailResponse)
        fun renderPlayBookDetail(response: PlayBookDetailResponse)
        fun renderDiamondPurchase(response: PlayBookDiamondPurchaseBean)


        fun releaseResources()


        fun renderPlayerLists(
            testRoom: Boolean,
            members: List<DetectiveMessages.Item>,
            settings: List<UserSettingResponse.PlayerInfo>
        )

        fun removePlayer(uid: String)
        fun reloadRoom()
        fun renderGameTips(data: GameTipsRes)
        fun showUnreadStatus(show: Boolean)
        fun onShareSuccess()
        /**
         * These four callbacks all take a GeneralResponse, so which one is called tells the
         * implementor what request the response belongs to.
         */
        fun showReadyState(generalResponse: CommonProto.GeneralResponse)
        fun showJoinResult(response: CommonProto.GeneralResponse)
        fun showLeaveResult(generalResponse: CommonProto.GeneralResponse)
        fun onGeneralResponse(generalResponse: CommonProto.GeneralResponse)
    }
}
