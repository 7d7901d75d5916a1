package com.zalranor.detective.module.game.waitroom

import android.widget.LinearLayout
import com.zalranor.detective.DetectiveMessages
import com.zalranor.detective.model.source.bean.PlayBookDiamondPurchaseBean
import com.zalranor.detective.model.source.bean.TeamShareRoomBean
import com.zalranor.detective.model.source.response.GameTipsRes
import com.zalranor.detective.model.source.response.GiftDateResponse
import com.zalranor.detective.model.source.response.PlayBookDetailResponse
import com.zalranor.detective.model.source.response.UserDetailInfoResponse
import com.zalranor.detective.model.source.response.UserSettingResponse
import com.zalranor.detective.module.game.roompreparation.RoomPreparationContract
import com.zalranor.detective.view.giftview.LivingGiftItemView

interface WaitRoomContract {
    companion object

    /**
     * Calls made on the room screen, such as showing tips, dialogs and player changes.
     */
    interface WaitRoomView : RoomPreparationContract.Presenter {
        fun showLoading()
        fun dismissLoading()
        fun showTips(uid: String, msg: String)
        fun showGiftAnimation(uid: String, view: LivingGiftItemView)
        fun showRoomEvent(event: DetectiveMessages.UpgradePlaybookRequest)
        fun showSwapDialog(name: String, code: String)
        /**
         * Replaces the shown player list; the flag states whether the list comes from settings.
         */
        fun updatePlayerList(setting: Boolean, list: List<DetectiveMessages.Item>)
        fun updatePlayerCharacter(uid: String, msg: String)
        fun isPlayerInRoom(uid: String): Boolean
        fun getCharacterName(uid: String): String
        /**
         * Sends the request that moves the target player back to the waiting zone.
         */
        fun showForcePlayerToWait(req: DetectiveMessages.ForcePlayerToWaitingZoneRequest)
        fun showMessage(msg: String)
        fun showContainer(container: LinearLayout?)
        fun onGameStarted()
        fun showUserCard(uid: String)
        fun showPlayBookDetail(response: PlayBookDetailResponse)
        fun showDiamondPurchase(response: PlayBookDiamondPurchaseBean)
        fun showTeamShareRoom(response: TeamShareRoomBean)
        fun finishWaiting()
        fun updateCharacterInfo(uid: String, title: String)
        /**
         * Reports whether the uid is muted, for use in the room UI.
         */
        fun isMuted(uid: String): Boolean
    }

    /**
     * Rendering callbacks that the room screen receives with loaded data.
     */
    interface WaitRoomPresenterView : RoomPreparationContract.View2<WaitRoomView> {
        fun renderGiftData(response: GiftDateResponse)
        fun renderUserDetail(response: UserDetailInfoResponse)
        fun renderUserAndPlayBook(user: UserDetailInfoResponse, info: PlayBookDetailResponse)
        fun renderPlayBookDetail(response: PlayBookDetailResponse)
        fun renderDiamondPurchase(response: PlayBookDiamondPurchaseBean)


        /**
         * Frees resources held by the screen once it is no longer needed.
         */
        fun releaseResources()


        /**
         * Draws members together with their per-player settings; testRoom marks a test room.
         */
        fun renderPlayerLists(
            testRoom: Boolean,
            members: List<DetectiveMessages.Item>,
            settings: List<UserSettingResponse.PlayerInfo>
        )

        /**
         * Removes the uid's entry from the shown player list.
         */
        fun removePlayer(uid: String)
        /**
         * Loads the room state again, for example after a reconnect.
         */
        fun reloadRoom()
        fun renderGameTips(data: GameTipsRes)
    }
}
