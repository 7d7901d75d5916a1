package com.zalranor.detective.model.source.api;

import androidx.annotation.Nullable;

import com.zalranor.detective.model.source.bean.CreateLivingRoomBean;
import com.zalranor.detective.model.source.bean.LiveAbuseRoomImgBean;
import com.zalranor.detective.model.source.bean.LiveCountdownBean;
import com.zalranor.detective.model.source.bean.LiveMuteBean;
import com.zalranor.detective.model.source.bean.LiveUpdateRoomBean;
import com.zalranor.detective.model.source.bean.UpdateModeBean;
import com.zalranor.detective.model.source.bean.UpdatePiaConfigbean;
import com.zalranor.detective.model.source.bean.UpdateRoomMuteBean;
import com.zalranor.detective.model.source.bean.WeddingStaffBean;
import com.zalranor.detective.model.source.response.BaseResponse;
import com.zalranor.detective.model.source.response.BroadcastersResponse;
import com.zalranor.detective.model.source.response.CosProductResponse;
import com.zalranor.detective.model.source.response.CreateLivingRoomResultResponse;
import com.zalranor.detective.model.source.response.HostEffectItemResponse;
import com.zalranor.detective.model.source.response.LarpRoomPlaybookResponse;
import com.zalranor.detective.model.source.response.LiveActivityItem;
import com.zalranor.detective.model.source.response.LiveBlackItemResponse;
import com.zalranor.detective.model.source.response.LiveDrawStatusResponse;
import com.zalranor.detective.model.source.response.LiveDrawWordsResponse;
import com.zalranor.detective.model.source.response.LiveEmotionItemResponse;
import com.zalranor.detective.model.source.response.LiveEmotionMsgResponse;
import com.zalranor.detective.model.source.response.LiveExistResponse;
import com.zalranor.detective.model.source.response.LiveFreeGiftCountDownRes;
import com.zalranor.detective.model.source.response.LiveMsgResponse;
import com.zalranor.detective.model.source.response.LivePendingApplyItemResponse;
import com.zalranor.detective.model.source.response.LiveRandomRoomNameRes;
import com.zalranor.detective.model.source.response.LiveRankItemResponse;
import com.zalranor.detective.model.source.response.LiveRoomDetailResponse;
import com.zalranor.detective.model.source.response.LiveRoomFavoriteResponse;
import com.zalranor.detective.model.source.response.LiveRoomMetaResponse;
import com.zalranor.detective.model.source.response.LiveRtmTokenRes;
import com.zalranor.detective.model.source.response.LiveTurtleSoupStatusRes;
import com.zalranor.detective.model.source.response.LiveUserManager;
import com.zalranor.detective.model.source.response.LiveUserResponse;
import com.zalranor.detective.model.source.response.LivingSongItemResponse;
import com.zalranor.detective.model.source.response.PiaConfigResponse;
import com.zalranor.detective.model.source.response.PiaFilterListResponse;
import com.zalranor.detective.model.source.response.PiaHottestResponse;
import com.zalranor.detective.model.source.response.PiaPlaybookListResponse;
import com.zalranor.detective.model.source.response.PkInfoResponse;
import com.zalranor.detective.model.source.response.RedPackEndResponse;
import com.zalranor.detective.model.source.response.RedPackItemDetailResponse;
import com.zalranor.detective.model.source.response.RedPackItemResponse;
import com.zalranor.detective.model.source.response.RedPackResultRes;
import com.zalranor.detective.model.source.response.TurtleTipItem;
import com.zalranor.detective.model.source.response.UserRecRoomResItem;
import com.zalranor.detective.model.source.response.WDRoomStatusResponse;
import com.zalranor.detective.model.source.response.WedResultInfoRes;
import com.zalranor.detective.model.source.response.WeddingInfoRes;

import e.c.a_2;
import e.c.b_2;
import e.c.f;
import e.c.n;
import e.c.o;
import e.c.s;
import e.c.t;
import e.c.u;
import io.d.i_2;

import java.util.HashMap;
import java.util.List;

public interface LiveRoomApi {

    /**
     * cate selects which emotion category is listed.
     */
    @f(a = "/interactive/emotions")
    i_2<List<LiveEmotionItemResponse>> getEmotions(@t(a = "cate") int cate);

    /**
     * emotionType and emotionId travel as separate parameters, while the room id goes into the
     * path.
     */
    @o(a = "/interactive/room/{room_id}/emotion")
    i_2<LiveEmotionMsgResponse> sendEmotion(@s(a = "room_id") String roomId, @t(a = "emotion_type") int emotionType, @t(a = "emotion_id") String emotionId);

    /*------------------狼人杀------------------*/
    @n(a = "/interactive/room/{room_id}/werewolf_twelve/mode")
    i_2<LiveRoomDetailResponse> updateWerewolfMode(@s(a = "room_id") String roomId, @a_2 UpdateModeBean body);

    /**
     * Mirrors joinRoom but on the werewolf_twelve path. password, passwordToken and quickstart are
     * each nullable, so a plain join can pass null for all three.
     */
    @o(a = "/interactive/room/{room_id}/werewolf_twelve/join")
    i_2<LiveRoomDetailResponse> joinWerewolfRoom(@s(a = "room_id") String roomId, @t(a = "password") @Nullable String password, @t(a = "password_token") @Nullable String passwordToken, @t(a = "quickstart") @Nullable String quickstart);

    /**
     * Returns only a base response, so the caller has to clear its own room state.
     */
    @o(a = "/interactive/room/{room_id}/werewolf_twelve/quit")
    i_2<BaseResponse> quitWerewolfRoom(@s(a = "room_id") String roomId);

    /**
     * The werewolf counterpart of sendRoomMessage, with the same msg_type, content and to_user
     * parameters. to_user may be null.
     */
    @o(a = "/interactive/room/{room_id}/werewolf_twelve/msg")
    i_2<LiveMsgResponse> sendWerewolfMessage(@s(a = "room_id") String roomId, @t(a = "msg_type") int msgType, @t(a = "content") String content, @t(a = "to_user") @Nullable String toUser);

    /**
     * Choosing a playbook returns the full room detail, so callers can refresh room state from the
     * reply without a second fetch.
     */
    @o(a = "/interactive/room/{room_id}/larp/playbook")
    i_2<LiveRoomDetailResponse> selectLarpPlaybook(@s(a = "room_id") String roomId, @t(a = "playbook_id") String playbookId);

    /**
     * Progress is reported per seat index. isReady is an int rather than a boolean, so callers
     * pass the numeric form the server expects.
     */
    @o(a = "/interactive/room/{room_id}/larp/progress")
    i_2<BaseResponse> updateLarpProgress(@s(a = "room_id") String roomId, @t(a = "idx") int idx, @t(a = "progress") int progress, @t(a = "is_ready") int isReady);

    /**
     * Shares its path with selectLarpPlaybook. Only the annotation distinguishes fetching the
     * playbook from choosing one.
     */
    @f(a = "/interactive/room/{room_id}/larp/playbook")
    i_2<LarpRoomPlaybookResponse> getLarpPlaybook(@s(a = "room_id") String roomId);

    /*------------------房间内容合集------------------*/

    @o(a = "/interactive/room/{room_id}/draw_guess/like")
    i_2<BaseResponse> likeDrawGuess(@s(a = "room_id") String roomId, @t(a = "turn_idx") int turnIdx);

    /**
     * 房间活动列表
     *
     * @return
     */
    @f(a = "/interactive/room/{room_id}/activities")
    i_2<List<LiveActivityItem>> getRoomActivities(@s(a = "room_id") String roomId);

    /**
     * 房间背景
     *
     * @return
     */
    @f(a = "/inter/room/background")
    i_2<CosProductResponse.SectionsBean> getRoomBackground(@t(a = "room_id") String roomId);

    /**
     * 获得海龟汤状态
     *
     * @return
     */
    @f(a = "/interactive/room/{room_id}/turtle_soup")
    i_2<LiveTurtleSoupStatusRes> getTurtleSoupStatus(@s(a = "room_id") String roomId);

    /**
     * Start and stop take only the room id, so the server tracks which game is current.
     */
    @o(a = "/interactive/room/{room_id}/turtle_soup/start")
    i_2<BaseResponse> startTurtleSoup(@s(a = "room_id") String roomId);

    /**
     * Stops the game started by startTurtleSoup, again identified only by the room id.
     */
    @o(a = "/interactive/room/{room_id}/turtle_soup/stop")
    i_2<BaseResponse> stopTurtleSoup(@s(a = "room_id") String roomId);

    /**
     * The same path is used by sendTurtleSoupTip. Only the differing request annotation tells the
     * two apart, so changing either annotation would turn one method into a duplicate of the
     * other.
     */
    @f(a = "/interactive/room/{room_id}/turtle_soup/tips")
    i_2<List<TurtleTipItem>> getTurtleSoupTips(@s(a = "room_id") String roomId);

    /**
     * The question text travels as a parameter, not in the path.
     */
    @o(a = "/interactive/room/{room_id}/turtle_soup/question")
    i_2<BaseResponse> askTurtleSoupQuestion(@s(a = "room_id") String roomId, @t(a = "question") String question);

    /**
     * Shares its path with getTurtleSoupTips. The tip text goes in the "tip" parameter rather than
     * in the path.
     */
    @o(a = "/interactive/room/{room_id}/turtle_soup/tips")
    i_2<BaseResponse> sendTurtleSoupTip(@s(a = "room_id") String roomId, @t(a = "tip") String tip);

    /**
     * id identifies the target item. The same "id" parameter is used by the answer and bottom
     * calls below.
     */
    @o(a = "/interactive/room/{room_id}/turtle_soup/noodles")
    i_2<BaseResponse> sendTurtleSoupNoodles(@s(a = "room_id") String roomId, @t(a = "id") String id);

    /**
     * answer is an int code, not free text.
     */
    @o(a = "/interactive/room/{room_id}/turtle_soup/answer")
    i_2<BaseResponse> answerTurtleSoup(@s(a = "room_id") String roomId, @t(a = "id") String id, @t(a = "answer") int answer);

    /**
     * Reveals the bottom for the item named by id.
     */
    @o(a = "/interactive/room/{room_id}/turtle_soup/bottom")
    i_2<BaseResponse> revealTurtleSoupBottom(@s(a = "room_id") String roomId, @t(a = "id") String id);

    /**
     * The path placeholder here is {id}, not {room_id}, so the name on the id parameter must stay
     * "id" to match. The weekly and monthly variants below follow the same rule.
     */
    @f(a = "/interactive/room/{id}/reward_rank/daily")
    i_2<List<LiveRankItemResponse>> getDailyRewardRank(@s(a = "id") String id);

    /**
     * Same shape as the daily rank, with the {id} placeholder.
     */
    @f(a = "/interactive/room/{id}/reward_rank/weekly")
    i_2<List<LiveRankItemResponse>> getWeeklyRewardRank(@s(a = "id") String id);

    /**
     * Same shape as the daily rank, with the {id} placeholder.
     */
    @f(a = "/interactive/room/{id}/reward_rank/monthly")
    i_2<List<LiveRankItemResponse>> getMonthlyRewardRank(@s(a = "id") String id);

    /**
     * Takes only the room id, so the server decides which heat reward is claimed.
     */
    @o(a = "/interactive/room/{room_id}/heat/reward")
    i_2<BaseResponse> claimHeatReward(@s(a = "room_id") String roomId);

    /**
     * scope and cnt are plain ints whose meaning is defined by the server.
     */
    @o(a = "/interactive/room/{room_id}/lottery")
    i_2<BaseResponse> startLottery(@s(a = "room_id") String roomId, @t(a = "scope") int scope, @t(a = "cnt") int cnt);

    /*------------------房间婚礼------------------*/

    @f(a = "/interactive/room/{room_id}/wedding")
    i_2<WeddingInfoRes> getWeddingInfo(@s(a = "room_id") String roomId);

    /**
     * The path segment is spelled "stuffs" while the body type is WeddingStaffBean. Keep the path
     * text exactly as the server expects it.
     */
    @n(a = "/interactive/room/{room_id}/wedding/stuffs")
    i_2<BaseResponse> updateWeddingStaff(@s(a = "room_id") String roomId, @a_2 WeddingStaffBean body);

    /**
     * Returns the wedding result info, separate from the wedding state fetched above.
     */
    @f(a = "/interactive/room/{room_id}/wedding/stat")
    i_2<WedResultInfoRes> getWeddingStat(@s(a = "room_id") String roomId);

    /*------------------推荐用户------------------*/
    @f(a = "/interactive/user/recommend")
    i_2<List<UserRecRoomResItem>> getRecommendedUsers(@t(a = "room_id") String q);

    /**
     * Takes no parameters, so the user is identified by the request context rather than by an
     * argument.
     */
    @f(a = "/interactive/user/info")
    i_2<LiveUserResponse> getUserInfo();

    /**
     * The RTM token is scoped to one room, so it is fetched again for each room.
     */
    @f(a = "/interactive/room/{room_id}/rtm/token")
    i_2<LiveRtmTokenRes> getRtmToken(@s(a = "room_id") String roomId);

    /**
     * ids is a single string, so several room ids must already be joined into one value by the
     * caller.
     */
    @f(a = "/interactive/rooms/by_ids")
    i_2<List<LiveRoomDetailResponse>> getRoomsByIds(@t(a = "ids") String ids);

    /**
     * 获得免费礼物倒计时
     *
     * @param roomId
     * @return
     */
    @f(a = "/interactive/room/{room_id}/gift/free/countdown")
    i_2<LiveFreeGiftCountDownRes> getFreeGiftCountdown(@s(a = "room_id") String roomId);

    /**
     * 随机房间名称
     *
     * @param mode
     * @return
     */
    @f(a = "/room/name")
    i_2<LiveRandomRoomNameRes> getRandomRoomName(@t(a = "mode") int mode, @t(a = "tag") @Nullable String tag);

    /**
     * 创建房间
     *
     * @return
     */
    @o(a = "/interactive/rooms")
    i_2<CreateLivingRoomResultResponse> createRoom(@a_2 CreateLivingRoomBean body);

    /**
     * The search text goes in "q", and the result is a list of room details.
     */
    @o(a = "/interactive/rooms/search")
    i_2<List<LiveRoomDetailResponse>> searchRooms(@t(a = "q") String q);

    /**
     * page and limit are always sent, so callers have to supply both.
     */
    @f(a = "interactive/room/{id}/fans")
    i_2<List<LiveUserResponse>> getRoomFans(@s(a = "id") String id, @t(a = "page") int page, @t(a = "limit") int limit);

    /**
     * 房间麦位
     */
    @o(a = "/interactive/room/{id}/broadcasters")
    i_2<BroadcastersResponse> fetchBroadcasters(@s(a = "id") String id, @t(a = "idx") int idx);


    /**
     * 举报房间
     *
     * @param roomId
     * @param reason
     * @param body
     * @return
     */
    @o(a = "/interactive/room/{room_id}/abuse")
    i_2<BaseResponse> reportRoomAbuse(@s(a = "room_id") String roomId,//
                                      @t(a = "reason") int reason,//
                                      @a_2 LiveAbuseRoomImgBean body);


    /**
     * 更新麦位倒计时
     *
     * @param roomId
     * @param body
     * @return
     */
    @n(a = "/interactive/room/{room_id}/broadcaster/{idx}/countdown")
    i_2<BaseResponse> updateBroadcasterCountdown(@s(a = "room_id") String roomId, @s(a = "idx") int idx, @a_2 LiveCountdownBean body);

    /**
     * 更新麦位禁言
     *
     * @param roomId
     * @param idx
     * @param body
     * @return
     */
    @n(a = "/interactive/room/{room_id}/broadcaster/{idx}/mute")
    i_2<BaseResponse> updateBroadcasterMute(@s(a = "room_id") String roomId, @s(a = "idx") int idx, @a_2 LiveMuteBean body);

    /**
     * 更新房间禁言
     *
     * @param roomId
     * @param body
     * @return
     */
    @n(a = "/interactive/room/{room_id}/mute")
    i_2<BaseResponse> updateRoomMute(@s(a = "room_id") String roomId, @a_2 UpdateRoomMuteBean body);

    /**
     * 发送房间消息
     *
     * @param roomId
     * @return
     */
    @o(a = "/interactive/room/{room_id}/msg")
    i_2<LiveMsgResponse> sendRoomMessage(@s(a = "room_id") String roomId, @t(a = "msg_type") int msgType, @t(a = "content") String content, @t(a = "to_user") @Nullable String toUser);

    /**
     * 发送房间心跳信息
     *
     * @param roomId
     * @return
     */
    @o(a = "/interactive/room/{room_id}/heartbeat")
    i_2<BaseResponse> sendHeartbeat(@s(a = "room_id") String roomId, @t(a = "voice_seconds") long voiceSeconds);

    /**
     * 设置房间信息
     *
     * @param roomId
     * @param body
     * @return
     */
    @n(a = "/interactive/room/{room_id}")
    i_2<LiveRoomDetailResponse> updateRoom(@s(a = "room_id") String roomId, @a_2 LiveUpdateRoomBean body);

    /**
     * 更新房间模式
     *
     * @param roomId
     * @param body
     * @return
     */
    @n(a = "/interactive/room/{room_id}/mode")
    i_2<LiveRoomDetailResponse> updateRoomMode(@s(a = "room_id") String roomId, @a_2 UpdateModeBean body);

    /**
     * 加入房间
     *
     * @param roomId
     * @param password       房间密码
     * @param passwordToken
     * @param fromQuickStart1 是否快速进房
     * @return
     */
    @o(a = "/interactive/room/{id}/join")
    i_2<LiveRoomDetailResponse> joinRoom(@s(a = "id") String roomId, @t(a = "password") @Nullable String password, @t(a = "password_token") @Nullable String passwordToken, @t(a = "quickstart") @Nullable String fromQuickStart1);

    /**
     * 退出房间
     *
     * @param roomId
     * @return
     */
    @o(a = "/interactive/room/{id}/quit")
    i_2<BaseResponse> quitRoom(@s(a = "id") String roomId);

    /**
     * 按模式获取快速开始的房间列表
     *
     * @return
     */
    @f(a = "/interactive/rooms/quickstart")
    i_2<List<LiveRoomDetailResponse>> getQuickstartRooms(@t(a = "mode") int mode);

    /**
     * 通知粉丝开播
     *
     * @param roomId
     * @return
     */
    @o(a = "/interactive/room/{room_id}/notice_fans")
    i_2<BaseResponse> noticeFans(@s(a = "room_id") String roomId);

    /**
     * 校验房间密码
     *
     * @param roomId
     * @return
     */
    @o(a = "/interactive/room/{room_id}/check_password")
    i_2<BaseResponse> checkRoomPassword(@s(a = "room_id") String roomId, @t(a = "password") String password);

    /**
     * 踢人
     *
     * @param roomId
     * @return
     */
    @b_2(a = "/interactive/room/{room_id}/broadcaster/force")
    i_2<BaseResponse> forceRemoveBroadcaster(@s(a = "room_id") String roomId, @t(a = "idx") int idx);

    /*------------------房间上下麦------------------*/

    /**
     * 获取房间用户列表
     *
     * @param roomId
     * @return
     */
    @f(a = "/interactive/room/{room_id}/users")
    i_2<List<LiveUserResponse>> getRoomUsers(@s(a = "room_id") String roomId);

    /**
     * 获取房间麦位列表
     *
     * @param roomId
     * @return
     */
    @f(a = "/interactive/room/{room_id}/broadcasters")
    i_2<List<BroadcastersResponse>> getBroadcasters(@s(a = "room_id") String roomId);

    /**
     * 申请上麦
     *
     * @param roomId
     * @return
     */
    @o(a = "/interactive/room/{id}/broadcasters/pending")
    i_2<BaseResponse> applyAsBroadcaster(@s(a = "id") String roomId, @u HashMap<String, String> emptyMap);

    /**
     * 取消上麦申请
     *
     * @param roomId
     * @return
     */
    @b_2(a = "/interactive/room/{id}/broadcasters/pending")
    i_2<BaseResponse> cancelBroadcasterApply(@s(a = "id") String roomId);

    /**
     * 获得待上麦名单
     *
     * @param roomId
     * @return
     */
    @f(a = "/interactive/room/{id}/broadcasters/pending")
    i_2<List<LivePendingApplyItemResponse>> getPendingBroadcasters(@s(a = "id") String roomId);

    /**
     * 同意上麦
     *
     * @param roomId
     * @return
     */
    @o(a = "/interactive/room/{id}/broadcasters/pending/{uid}")
    i_2<BroadcastersResponse> approveBroadcaster(@s(a = "id") String roomId, @s(a = "uid") String uid);

    /**
     * 上麦动作拒绝
     *
     * @param roomId
     * @return
     */
    @b_2(a = "/interactive/room/{id}/broadcasters/pending/{uid}")
    i_2<BaseResponse> removePendingBroadcaster(@s(a = "id") String roomId, @s(a = "uid") String uid);

    /**
     * 同意全部
     *
     * @param roomId
     * @return
     */
    @o(a = "/interactive/room/{id}/broadcasters/pending_all")
    i_2<List<BroadcastersResponse>> approveAllPending(@s(a = "id") String roomId);

    /**
     * 下麦
     *
     * @param roomId
     * @return
     */
    @b_2(a = "/interactive/room/{id}/broadcasters")
    i_2<BaseResponse> removeBroadcasters(@s(a = "id") String roomId);

    /*------------------房间管理员逻辑------------------*/

    @f(a = "/interactive/room/{room_id}/managers")
    i_2<List<LiveUserManager>> getManagers(@s(a = "room_id") String roomId);

    /**
     * 添加成管理员
     *
     * @param roomId
     * @return
     */
    @o(a = "/interactive/room/{room_id}/managers")
    i_2<BaseResponse> addManager(@s(a = "room_id") String roomId, @t(a = "uid") String uid);

    /**
     * 去除管理员
     *
     * @param roomId
     * @return
     */
    @b_2(a = "/interactive/room/{room_id}/managers/{id}")
    i_2<BaseResponse> removeManager(@s(a = "room_id") String roomId, @s(a = "id") String uid);

    /*------------------房间PK------------------*/

    /**
     * 房间投票
     *
     * @param roomId
     * @param pkId
     * @param uid
     * @return
     */
    @o(a = "/interactive/room/{room_id}/pk/vote")
    i_2<BaseResponse> votePk(@s(a = "room_id") String roomId, @t(a = "pk_id") int pkId, @t(a = "vote_uid") String uid);

    /**
     * 结束投票
     *
     * @param roomId
     * @param pkId
     * @return
     */
    @o(a = "/interactive/room/{room_id}/pk/finish")
    i_2<BaseResponse> finishPk(@s(a = "room_id") String roomId, @t(a = "pk_id") int pkId);

    /*------------------收藏------------------*/

    /**
     * 收藏房间
     *
     * @param roomId
     * @return
     */
    @o(a = "/interactive/favorites/{id}")
    i_2<BaseResponse> favoriteRoom(@s(a = "id") String roomId);

    /**
     * 取消收藏
     *
     * @param roomId
     * @return
     */
    @b_2(a = "/interactive/favorites/{id}")
    i_2<BaseResponse> unfavoriteRoom(@s(a = "id") String roomId);

    /**
     * 获取房间收藏status
     *
     * @param roomId
     * @return
     */
    @f(a = "/interactive/favorites/{id}")
    i_2<LiveRoomFavoriteResponse> getFavoriteRoom(@s(a = "id") String roomId);

    /**
     * 邀请收藏房间
     *
     * @param roomId
     * @return
     */
    @o(a = "/interactive/favorites/{room_id}/invite")
    i_2<BaseResponse> inviteFavoriteRoom(@s(a = "room_id") String roomId);

    /*------------------房间黑名单------------------*/

    /**
     * 拉黑
     *
     * @param roomId
     * @return
     */
    @o(a = "/interactive/room/{room_id}/blacklist")
    i_2<BaseResponse> addToBlacklist(@s(a = "room_id") String roomId, @t(a = "uid") String userId, @t(a = "t") int from, @t(a = "d") int days);

    /**
     * Get black list.
     *
     * @return the observable
     */
    @f(a = "/interactive/room/{room_id}/blacklist")
    i_2<List<LiveBlackItemResponse>> getBlacklist(@s(a = "room_id") String roomId, @t(a = "t") int from);


    /**
     * 删除房间黑名单
     *
     * @param uid
     * @return
     */
    @b_2(a = "/interactive/room/{room_id}/blacklist")
    i_2<BaseResponse> removeFromBlacklist(@s(a = "room_id") String roomId, @t(a = "uid") String uid, @t(a = "t") int from);


    /**
     * 检查是否在黑名单
     *
     * @param uid
     * @return
     */
    @o(a = "/interactive/room/{room_id}/blacklist/exists")
    i_2<LiveExistResponse> checkBlacklist(@s(a = "room_id") String roomId, @t(a = "uid") String uid, @t(a = "t") int from);

    /*------------------查询接口------------------*/

    /**
     * 根据房间ID获取房间详情
     *
     * @param roomId
     * @return
     */
    @f(a = "/interactive/room/{id}")
    i_2<LiveRoomDetailResponse> getRoomDetail(@s(a = "id") String roomId);

    /**
     * 获得用户当前房间
     *
     * @param uid
     * @return
     */
    @f(a = "/interactive/rooms/by_user")
    i_2<LiveRoomDetailResponse> getRoomByUser(@t(a = "uid") String uid);


    /**
     * 我的房间
     *
     * @return
     */
    @f(a = "/interactive/rooms/my")
    i_2<List<LiveRoomDetailResponse>> getMyRooms();

    /**
     * 根据社团获得房间列表
     *
     * @param clubId clubId
     * @return observable observable
     */
    @f(a = "/interactive/rooms/by_club")
    i_2<List<LiveRoomDetailResponse>> getRoomsByClub(@t(a = "club_id") String clubId);

    /*------------------语音接口------------------*/

    /**
     * 狼人杀上麦
     *
     * @return
     */
    @o(a = "/interactive/room/{room_id}/werewolf_twelve/broadcasters")
    i_2<BroadcastersResponse> fetchWerewolfBroadcasters(@s(a = "room_id") String roomId, @t(a = "idx") int idx);

    /**
     * Get broadcasters.
     *
     * @param roomId the room id
     * @return the broadcasters
     */
    @f(a = "/interactive/room/{room_id}/werewolf_twelve/broadcasters")
    i_2<List<BroadcastersResponse>> getWerewolfBroadcasters(@s(a = "room_id") String roomId);

    /**
     * Remove broadcasters observable.
     *
     * @param roomId the room id
     * @return the observable
     */
    @b_2(a = "/interactive/room/{room_id}/werewolf_twelve/broadcasters")
    i_2<BaseResponse> removeWerewolfBroadcasters(@s(a = "room_id") String roomId);

    /**
     * 获得推荐房间列表
     *
     * @param roomId
     * @return
     */
    @f(a = "/interactive/rooms/recommend")
    i_2<List<LiveRoomDetailResponse>> getRecommendedRooms(@t(a = "room_id") String roomId, @t(a = "page") int page, @t(a = "limit") int limit);

    /*------------------播放列表------------------*/


    /**
     * 播放模式切换
     *
     * @param roomId
     * @return
     */
    @n(a = "/interactive/room/{room_id}/playlist/mode/{mode}")
    i_2<BaseResponse> updatePlaylistMode(@s(a = "room_id") String roomId, @s(a = "mode") int mode);

    /**
     * 暂停播放
     *
     * @param roomId
     * @return
     */
    @o(a = "/interactive/room/{room_id}/playing/pause")
    i_2<BaseResponse> pausePlaying(@s(a = "room_id") String roomId);

    /**
     * 播放指定音乐
     *
     * @param roomId
     * @param musicId
     * @return
     */
    @o(a = "/interactive/room/{room_id}/playing/play")
    i_2<BaseResponse> playMusic(@s(a = "room_id") String roomId, @t(a = "music_id") int musicId);

    /**
     * 播放下一首
     *
     * @return
     */
    @o(a = "/interactive/room/{room_id}/playing/next")
    i_2<BaseResponse> playNextMusic(@s(a = "room_id") String roomId, @t(a = "current") int current);

    /**
     * 删除播放列表音乐
     *
     * @return
     */
    @b_2(a = "/interactive/room/{room_id}/playlist/{music_id}")
    i_2<BaseResponse> removeFromPlaylist(@s(a = "room_id") String roomId, @s(a = "music_id") int musicId);

    /**
     * 置顶播放列表音乐
     *
     * @return
     */
    @o(a = "/interactive/room/{room_id}/playlist/{music_id}/top")
    i_2<BaseResponse> topPlaylistMusic(@s(a = "room_id") String roomId, @s(a = "music_id") int musicId);

    /**
     * 获取房间点歌列表
     *
     * @param roomId
     * @return
     */
    @f(a = "/interactive/room/{room_id}/playlist")
    i_2<List<LivingSongItemResponse>> getPlaylist(@s(a = "room_id") String roomId);

    /**
     * 获取正在播放的歌曲
     *
     * @param roomId
     * @return
     */
    @f(a = "/interactive/room/{room_id}/playing")
    i_2<LivingSongItemResponse>getPlayingMusic(@s(a = "room_id") String roomId);

    /**
     * 获取房间元信息
     *
     * @return
     */
    @f(a = "/interactive/rooms/meta")
    i_2<LiveRoomMetaResponse> getRoomsMeta();

    /*------------------房间红包逻辑------------------*/

    /**
     * 房间红包列表
     *
     * @param roomId
     * @return
     */
    @f(a = "/interactive/room/{room_id}/redpacks")
    i_2<List<RedPackItemResponse>> getRedPacks(@s(a = "room_id") String roomId);

    /**
     * 发送红包
     *
     * @param roomId
     * @param redpackId
     * @return
     */
    @o(a = "/interactive/room/{room_id}/redpack/{pack_id}")
    i_2<RedPackResultRes> openRedPack(@s(a = "room_id") String roomId,//
                                      @s(a = "pack_id") String redpackId,//
                                      @t(a = "cnt") @Nullable String cnt);

    /**
     * 获取红包结果
     *
     * @param roomId
     * @param redpackId
     * @return
     */
    @f(a = "/interactive/room/{room_id}/redpack/{pack_id}/records")
    i_2<List<RedPackEndResponse>> getRedPackRecords(@s(a = "room_id") String roomId, @s(a = "pack_id") String redpackId);

    /**
     * 获取红包详情
     *
     * @param roomId
     * @param redpackId
     * @return
     */
    @f(a = "/interactive/room/{room_id}/redpack/{pack_id}")
    i_2<RedPackItemDetailResponse> getRedPackDetail(@s(a = "room_id") String roomId,//
                                                    @s(a = "pack_id") String redpackId);

    /**
     * Read-only status for the draw-and-guess game. The start and stop calls follow.
     */
    @f(a = "/interactive/room/{room_id}/draw_guess")
    i_2<LiveDrawStatusResponse> getDrawGuessStatus(@s(a = "room_id") String roomId);

    /**
     * Takes only the room id.
     */
    @o(a = "/interactive/room/{room_id}/draw_guess/start")
    i_2<BaseResponse> startDrawGuess(@s(a = "room_id") String roomId);

    /**
     * Takes only the room id.
     */
    @o(a = "/interactive/room/{room_id}/draw_guess/stop")
    i_2<BaseResponse> stopDrawGuess(@s(a = "room_id") String roomId);

    /**
     * Shares its path with addDrawGuessExtra. The annotation is the only thing that separates
     * reading the extra state from adding to it.
     */
    @f(a = "/interactive/room/{room_id}/draw_guess/extra")
    i_2<BaseResponse> getDrawGuessExtra(@s(a = "room_id") String roomId);

    /**
     * Takes no parameters besides the room, so the server decides what is added. It shares its
     * path with getDrawGuessExtra.
     */
    @o(a = "/interactive/room/{room_id}/draw_guess/extra")
    i_2<BaseResponse> addDrawGuessExtra(@s(a = "room_id") String roomId);

    /**
     * refreshCostCent is nullable, so a call without a price is allowed and refresh alone decides
     * whether a new word set is asked for. The submit call on the next method shares this path.
     */
    @f(a = "/interactive/room/{room_id}/draw_guess/words")
    i_2<LiveDrawWordsResponse> getDrawGuessWords(@s(a = "room_id") String roomId, @t(a = "refresh") int refresh, @Nullable @t(a = "refresh_cost_cent") String refreshCostCent);

    /**
     * Shares its path with getDrawGuessWords. The chosen word is passed as "word".
     */
    @o(a = "/interactive/room/{room_id}/draw_guess/words")
    i_2<BaseResponse> submitDrawGuessWord(@s(a = "room_id") String roomId, @t(a = "word") String word);
    // SECTION: 是谁卧底

    @f(a = "/interactive/room/{room_id}/undercover")
    i_2<WDRoomStatusResponse> getUndercoverStatus(@s(a = "room_id") String roomId);

    /**
     * Start and stop share the undercover prefix with the status read above them.
     */
    @o(a = "/interactive/room/{room_id}/undercover/start")
    i_2<BaseResponse> startUndercover(@s(a = "room_id") String roomId);

    /**
     * Ends the round started by startUndercover.
     */
    @o(a = "/interactive/room/{room_id}/undercover/stop")
    i_2<BaseResponse> stopUndercover(@s(a = "room_id") String roomId);

    /**
     * Takes only the room id, so the server works out whose statement has ended.
     */
    @o(a = "/interactive/room/{room_id}/undercover/statement/done")
    i_2<BaseResponse> finishUndercoverStatement(@s(a = "room_id") String roomId);

    /**
     * The vote targets a seat index, not a user id.
     */
    @o(a = "/interactive/room/{room_id}/undercover/vote")
    i_2<BaseResponse> voteUndercover(@s(a = "room_id") String roomId, @t(a = "idx") int idx);
    // !SECTION

    // SECTION: Pia 配置

    @f(a = "/interactive/room/{room_id}/pia")
    i_2<PiaConfigResponse> getPiaConfig(@s(a = "room_id") String roomId);

    /**
     * progress is a boxed Float, so a null value can reach this call even though the parameter is
     * not marked nullable.
     */
    @o(a = "/interactive/room/{room_id}/pia/progress")
    i_2<BaseResponse> updatePiaProgress(@s(a = "room_id") String roomId, @t(a = "progress") Float progress);

    /**
     * Shares its path with getPiaConfig. The new settings go in the body object rather than as
     * separate parameters.
     */
    @n(a = "/interactive/room/{room_id}/pia")
    i_2<BaseResponse> updatePiaConfig(@s(a = "room_id") String roomId, @a_2 UpdatePiaConfigbean body);
    // !SECTION

    @f(a = "/interactive/room/{room_id}/playlist/pia/bgm")
    i_2<List<LivingSongItemResponse>> getPiaBgmPlaylist(@s(a = "room_id") String roomId);

    /**
     * The extra map parameter is nullable and carries any additional key/value pairs, so callers
     * with no extras can pass null.
     */
    @f(a = "/interactive/rooms/by_tag")
    i_2<List<LiveRoomDetailResponse>> getRoomsByTag(@t(a = "tag") String tag, @t(a = "page") int page, @t(a = "limit") int limit, @Nullable @u HashMap<String,String> emptyMap);

    /**
     * q, filters and from_request_id are all nullable, while page and limit are always sent.
     * from_request_id keeps its snake_case parameter name as it stands.
     */
    @f(a = "/pia/articles")
    i_2<PiaPlaybookListResponse> searchPiaArticles(@Nullable @t(a = "q") String q, @Nullable @t(a = "filters") String filters, @Nullable @t(a = "from_request_id") String from_request_id, @t(a = "page") int page, @t(a = "limit") int limit);

    /**
     * Takes no parameters. The filter list is global, not per room.
     */
    @f(a = "/pia/articles/search/filters")
    i_2<PiaFilterListResponse> getPiaSearchFilters();

    /**
     * Takes no parameters. The hottest list is global.
     */
    @f(a = "/pia/articles/search/hottest")
    i_2<PiaHottestResponse> getPiaHottest();

    /**
     * Both contestants are named by uid1 and uid2. The category and duration are ints whose
     * meaning is defined by the server.
     */
    @o(a = "/interactive/room/{room_id}/pk")
    i_2<BaseResponse> createPk(@s(a = "room_id") String roomId,@t(a = "cate") int cate, @t(a = "duration") int duration, @t(a = "uid1") String uid1, @t(a = "uid2") String uid2);

    /**
     * Shares its path with createPk. This variant only reads the current PK state.
     */
    @f(a = "/interactive/room/{room_id}/pk")
    i_2<PkInfoResponse> getPkInfo(@s(a = "room_id") String roomId);

    /**
     * Takes no parameters. The effect list is shared across rooms.
     */
    @f(a = "/interactive/sound/affects")
    i_2<List<HostEffectItemResponse>> getSoundEffects();

    /**
     * Names the target by seat index. The other side answers through ackTransferHost.
     */
    @o(a = "/interactive/room/{room_id}/transfer_host/req")
    i_2<BaseResponse> requestTransferHost(@s(a = "room_id") String roomId,@t(a = "idx") int idx);

    /**
     * agree is an int flag rather than a boolean. host_uid identifies the user who sent the
     * request.
     */
    @o(a = "/interactive/room/{room_id}/transfer_host/ack")
    i_2<BaseResponse> ackTransferHost(@s(a = "room_id") String roomId,@t(a = "host_uid") String hostUid,@t(a = "agree") int agree);
}
