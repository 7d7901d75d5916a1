/*
 * Declares the presenter and view pair for the werewolf game screen, both extending the voice-room
 * contract. The presenter turns user actions into requests and local timers, keyed by roomId and
 * usually a seat pos. The view receives roles, status, seer results, countdown seconds, timer
 * expiries and load failures, and is asked to refresh game state.
 */
package com.zalranor.detective.module.live.livingroom.fragment.livingwolf

import android.view.View
import android.widget.TextView
import com.zalranor.detective.model.source.response.LiveWolfSeerResultResponse
import com.zalranor.detective.model.source.response.WolfRoleResponse
import com.zalranor.detective.model.source.response.WolfStatusResponse
import com.zalranor.detective.module.live.livingroom.fragment.livingvoicefragment.LivingVoiceContract

interface LivingWolfContract {

    interface Presenter : LivingVoiceContract.LivingVoicePresenter {
        fun finishCampaignStatement(roomId: String)
        fun loadWolfStatus(roomId: String)

        /**
         * 开始游戏
         *
         */
        fun startGame(roomId: String, layout: View?)

        /**
         * 结束游戏
         */
        fun endGame(roomId: String)

        /**
         * 拿取当前身份
         *
         */
        fun loadWolfRoles(roomId: String)

        fun exposeSelfAsWerewolf(roomId: String)

        fun toggleMute(roomId: String, pos: Int)

        /**
         * 选择 id
         *
         */
        fun vote(roomId: String, pos: Int)

        fun useBodyguardSkill(roomId: String, pos: Int)

        fun confirmVote(roomId: String, pos: Int)

        fun setSheriffOrder(roomId: String, pos: Int)

        /**
         * 猎人开枪
         *
         */
        fun useHunterSkill(roomId: String, pos: Int)

        fun useWerewolfSkill(roomId: String, pos: Int)

        /**
         * 同时拿取狼人状态和身份
         *
         */
        fun loadStatusAndRoles(roomId: String)

        fun finishStatement(roomId: String)

        fun markWerewolfSkill(roomId: String, pos: Int)

        /**
         * 使用预言家技能查验
         *
         * @param roomId 房间ID
         */
        fun loadSeerResult(roomId: String, pos: Int)

        /**
         * 请求成功后隐藏 views
         *
         * @param roomId 房间ID
         */
        fun transferSheriffBadge(roomId: String, counter: Int, vararg views: TextView)

        /**
         * Countdown length in seconds; the view's setCountdown then receives each remaining
         * second, down to 0.
         */
        fun startCountdown(second: Long)

        fun undoCampaignCard(roomId: String, vararg clickView: TextView)

        /**
         * The passed TextViews are hidden only after the request succeeds, the same pattern as
         * undoCampaignCard and transferSheriffBadge.
         */
        fun raiseCampaignCard(roomId: String, vararg views: TextView)

        fun playAudio(type: Int)

        /**
         * heal, poison and poisonIdx are nullable strings passed through as given, together with a
         * step number.
         */
        fun useWitchSkill(roomId: String, step: Int, heal: String?, poison: String?, poisonIdx: String?)

        fun setRoomType(roomType: Int)

        /**
         * The delay is in milliseconds, and onTimerTick later reports the same timerId once.
         * LivingWolfPresenter keeps id 100 for its countdown.
         */
        fun startTimer(timerId: Int, leftMillis: Long)
    }

    interface View2 : LivingVoiceContract.LivingVoiceView<Presenter> {
        fun refreshGameState()

        /**
         * Takes an ArrayList, so callers copy the repository's List before passing it in.
         */
        fun showWolfRoles(roles: ArrayList<WolfRoleResponse>)

        fun showWolfStatus(it: WolfStatusResponse)

        fun showSeerResult(it: LiveWolfSeerResultResponse)

        /**
         * 倒计时回调
         *
         * @param sec   剩余秒数
         */
        fun setCountdown(sec: Long)

        /**
         * 网络请求失败
         */
        fun onLoadFailed()

        /**
         * 定时器到期回调
         *
         * @param timerId  定时器 id
         */
        fun onTimerTick(timerId: Int)
    }

}
