/*
 * Routes in-app links to screens, dialogs and network actions according to the host part of a URI,
 * using its query parameters as arguments. handleUri is the single entry point: it parses the
 * string and switches on the host. Most hosts build an Intent and pass it to startIntentSafely,
 * which adds a new-task flag when the Context is not an Activity; other hosts show dialog
 * fragments, which need an AppCompatActivity, or start requests through the playbook and team
 * repositories. A callback registered with setCallback is held weakly, handed to a newly shown
 * panel as its dismiss callback, and dropped after a link returns true. Exceptions thrown while
 * routing are caught and produce a false result, except where a case catches a failed launch
 * itself.
 */
package com.zalranor.detective.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.FragmentUtils;
import com.velvivik.base.AppConstants;
import com.velvivik.base.ApiUrls;
import com.velvivik.base.UserPreferences;
import com.velvivik.base.utils.StringHelper;
import com.velvivik.base.utils.ToastUtils;
import com.velvivik.base.utils.nethelper.RxSchedulers;
import com.zalranor.detective.R;
import com.zalranor.detective.base.BaseActivity;
import com.zalranor.detective.model.callback.DialogButtonListener;
import com.zalranor.detective.model.callback.EmptyCallback;
import com.zalranor.detective.model.callback.ViewCallback;
import com.zalranor.detective.model.net.ErrorHandler;
import com.zalranor.detective.model.source.bean.LiveGiftBean;
import com.zalranor.detective.model.source.bean.ReceivePlayBookBean;
import com.zalranor.detective.model.source.bean.RoomPlayerSerializable;
import com.zalranor.detective.model.source.bean.ShareBean;
import com.zalranor.detective.model.source.bean.TeamInviteConfirmBean;
import com.zalranor.detective.model.source.bean.TimeLimitBean;
import com.zalranor.detective.model.source.bean.VideoPlayConfig;
import com.zalranor.detective.model.source.remote.PlaybookRemoteSource;
import com.zalranor.detective.model.source.remote.TeamRemoteSource;
import com.zalranor.detective.model.source.remote2.PlaybookRepository;
import com.zalranor.detective.model.source.remote2.TeamRepository;
import com.zalranor.detective.model.source.response.BaseResponse;
import com.zalranor.detective.model.source.response.ReceivePlayBookResponse;
import com.zalranor.detective.module.cases.CaseActivity;
import com.zalranor.detective.module.cases.casedetail.CaseDetailActivity;
import com.zalranor.detective.module.cases.edit.worklist.WorkListActivity;
import com.zalranor.detective.module.cases.fiction.creationfictionlist.CreationFictionListActivity;
import com.zalranor.detective.module.cases.fiction.fictiondetails.FictionDetailsActivity;
import com.zalranor.detective.module.common.commonwebviewfragnent.CommonWebviewDialog;
import com.zalranor.detective.module.game.LoadRoominfo.LoadRoominfoActivity;
import com.zalranor.detective.module.game.binding.AccountBindingActivity;
import com.zalranor.detective.module.game.feedback.FeedBackActivity;
import com.zalranor.detective.module.game.myplaybook.MyPlaybookActivity;
import com.zalranor.detective.module.game.myplaybook.fragment.PlaybookGroupActivity;
import com.zalranor.detective.module.game.product.mypackage.MyPackageActivity;
import com.zalranor.detective.module.game.product.propdetail.PropDetailActivity;
import com.zalranor.detective.module.game.product.propmall.PropMallActivity;
import com.zalranor.detective.module.game.product.receivediamondcard.ReceiveDiamondCardActivity;
import com.zalranor.detective.module.game.product.walet.ProductActivity;
import com.zalranor.detective.module.game.product.walet.gold.GoldActivity;
import com.zalranor.detective.module.game.ranklist.RankListActivity;
import com.zalranor.detective.module.game.reportuser.ReportGameUserActivity;
import com.zalranor.detective.module.game.roomlist.RoomOrAppointmentListActivity;
import com.zalranor.detective.module.game.setting.SettingActivity;
import com.zalranor.detective.module.home.HomeActivity;
import com.zalranor.detective.module.home.fragments.commonvideo.CommonVideoActivity;
import com.zalranor.detective.module.home.fragments.game.activitytab.ActivityTabFragment;
import com.zalranor.detective.module.home.fragments.timelimitreward.TimeLimitRewardVpFragment;
import com.zalranor.detective.module.info.bigvip.vippage.BigVipPageActivity;
import com.zalranor.detective.module.info.club.clubchannel.ClubChannelActivity;
import com.zalranor.detective.module.info.club.clubdetail.ClubDetailActivity;
import com.zalranor.detective.module.info.club.clubmember.ClubMemberActivity;
import com.zalranor.detective.module.info.club.clubstore.ClubStoreActivity;
import com.zalranor.detective.module.info.club.editclub.EditClubActivity;
import com.zalranor.detective.module.info.commonservice.CommonServiceActivity;
import com.zalranor.detective.module.info.fanclub.fanclubdetail.FanClubDetailActivity;
import com.zalranor.detective.module.info.inputlayout.EditCheckFragment;
import com.zalranor.detective.module.info.login.LoginActivity;
import com.zalranor.detective.module.info.mail.MailDetailFragment;
import com.zalranor.detective.module.info.netease.contactlist.selectfriend.SelectFriendActivity;
import com.zalranor.detective.module.info.playmaster.PlayMasterActivity;
import com.zalranor.detective.module.info.rechargesign.RechargeSignActivity;
import com.zalranor.detective.module.info.relation.mentorinfo.MentorInfoActivity;
import com.zalranor.detective.module.info.relation.relationdetail.RelationDetailActivity;
import com.zalranor.detective.module.info.userinfo.friendshipapply.RelationApplyActivity;
import com.zalranor.detective.module.info.userinfo.personalCenter.UserInfoRedactActivity;
import com.zalranor.detective.module.info.userinfo.privacy.PrivacyActivity;
import com.zalranor.detective.module.info.userinfo.usercredit.UserCreditActivity;
import com.zalranor.detective.module.info.userinfo.userprofile.UserProfileActivity;
import com.zalranor.detective.module.info.userinfo.userprofile.album.albumlist.AlbumListActivity;
import com.zalranor.detective.module.info.userinfo.userprofile.album.publishalbum.PublishAlbumActivity;
import com.zalranor.detective.module.info.userinfo.userprofile.favoriteplaybook.AddOrShowFavoritePlayActivity;
import com.zalranor.detective.module.info.usernest.UserNestActivity;
import com.zalranor.detective.module.info.usernest.nestring.NestRingActivity;
import com.zalranor.detective.module.info.userpub.userpublist.PubListActivity;
import com.zalranor.detective.module.live.livingroom.fragment.turtlesoup.usersoup.UserSoupActivity;
import com.zalranor.detective.module.neteaseimp.p2p.P2pMessageUI;
import com.zalranor.detective.module.playbook.offline.offlinelist.OfflineListActivity;
import com.zalranor.detective.module.playbook.offline.offlineplaybookdetail.OfflinePlaybookDetailActivity;
import com.zalranor.detective.module.playbook.playBookListPage.CommonWebViewActivity;
import com.zalranor.detective.module.playbook.playbookComment.PlaybookCommentActivity;
import com.zalranor.detective.module.playbook.playbookComment.commentdetail.PlaybookCommentDetailActivity;
import com.zalranor.detective.module.playbook.playbookdetail.PlayBookDetailActivity;
import com.zalranor.detective.module.playbook.playbookfilter.PlaybookFilterActivity;
import com.zalranor.detective.module.playbook.praise.PlaybookPraiseRankingActivity;
import com.zalranor.detective.module.playbook.praise.playbookpraise.PlaybookPraiseActivity;
import com.zalranor.detective.module.plaza.dynamicdetail.DynamicDetailsActivity;
import com.zalranor.detective.module.plaza.dynamiclist.PlazaListActivity;
import com.zalranor.detective.module.single.singleprepare.SinglePrepareActivity;
import com.zalranor.detective.module.wedding.church.WeddingChurchActivity;
import com.zalranor.detective.module.wedding.propose.ProposeInfoActivity;
import com.zalranor.detective.utils.log.LogHelper;
import com.zalranor.detective.utils.netease.NimClientUtils;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.SimpleCallback;
import com.netease.nimlib.sdk.team.model.Team;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mmkv.MMKV;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 链接处理工具
 */
public class DeepLinkHandler {
    
    /**
     * Weak holder for the callback passed to setCallback. showPanel reads it to set a new panel's
     * dismiss callback, and handleUri drops it after a link returns true, so a registered callback
     * serves at most one successful call. Because the reference is weak, this field never keeps
     * the callback's owner alive by itself.
     */
    private WeakReference<EmptyCallback> callbackRef = null;
    
    //直播间礼物，跳转直播间后展示的礼物
    public static LiveGiftBean pendingLiveGift = null;
    
    /**
     * 这里处理uri跳转
     *
     * @param uriStr
     */
    public boolean handleUri(String uriStr, Context context) {
        // A null or empty string, or a missing Context, is rejected before parsing, so every later
        // branch can rely on a Context for launching activities or showing toasts and dialogs.
        if (TextUtils.isEmpty(uriStr) || context == null) {
            return false;
        }
        // Everything below runs inside one try block. A NumberFormatException from any id parsing
        // shows a conversion toast, and any other exception is reported to the crash service. Both
        // paths return false and skip the callback cleanup at the end of the method.
        try {
            Uri uri = Uri.parse(uriStr);
            switch (uri.getHost()) {
                case "livingroom":
                    // Room id, password, gift id and password token are all optional; any that are
                    // missing reach the loading screen as null.
                    String liveRoomId = uri.getQueryParameter("id");
                    String roomPassword = uri.getQueryParameter("password");
                    String livingroomGift = uri.getQueryParameter("giftId");
                    String rtcToken = uri.getQueryParameter("password_token");
                    // The gift goes into the static pendingLiveGift field only when giftId is
                    // present, paired with the room id so it belongs to this room. This class
                    // never clears that field, so a link without giftId leaves any earlier value
                    // in place.
                    if (!TextUtils.isEmpty(livingroomGift)) {
                        pendingLiveGift = new LiveGiftBean(liveRoomId, livingroomGift);
                    }
                    startIntentSafely(context, LoadRoominfoActivity.buildIntentWithPwd(context, liveRoomId, roomPassword, rtcToken, 1));
                    break;
                case "gameroom":
                    // Joining a second game room is refused while one is active: the user gets a
                    // toast and the link is reported as not handled.
                    if (UrlInterceptor.getInstance().isInGameRoom()) {
                        ToastUtils.showToast(StringHelper.getResourceString(R.string.you_zai_gameing_no_add_room));
                        return false;
                    }
                    String gameRoomId = uri.getQueryParameter("id");
                    String password = uri.getQueryParameter("password");
                    String sensorSrc = uri.getQueryParameter("sensorSrc");
                    String sensorInviteUid = uri.getQueryParameter("sensorInviteUid");
                    // The invite dialog is used only when both sensorSrc and sensorInviteUid are
                    // present, and it receives the inviter data. With either one missing, the room
                    // is entered directly with the id and password. For example,
                    // ?id=5&sensorSrc=share without sensorInviteUid enters directly.
                    if (TextUtils.isEmpty(sensorSrc) || TextUtils.isEmpty(sensorInviteUid)) {
                        RoomEnterUtils.enterRoomWithPassword(context, gameRoomId, password);
                    } else {
                        RoomEnterUtils.showInviteDialog(context, gameRoomId, password, sensorSrc, sensorInviteUid);
                    }
                    break;
                case "singlegame":
                    // The id is passed through without parsing, so a missing id reaches the screen
                    // builder as null.
                    startIntentSafely(context, SinglePrepareActivity.Companion.createIntent(context, uri.getQueryParameter("id")));
                    break;
                case "cases":
                    startIntentSafely(context, CaseActivity.Companion.newIntent(context));
                    break;
                case "casedrafts":
                    startIntentSafely(context, WorkListActivity.Companion.createIntent(context));
                    break;
                case "casepreview":
                    String caseId = uri.getQueryParameter("id");
                    String caseToken = uri.getQueryParameter("token");
                    // An absent or empty id shows an invalid-id toast, yet the link still counts
                    // as handled. A non-numeric id makes Integer.parseInt throw into the
                    // NumberFormatException handler. The true flag and the token set this apart
                    // from casecomment, which opens the same screen.
                    if (!TextUtils.isEmpty(caseId)) {
                        startIntentSafely(context, CaseDetailActivity.Launcher.createIntent(context, Integer.parseInt(caseId), true, caseToken));
                    } else {
                        ToastUtils.showToast(StringHelper.getResourceString(R.string.invalid_id));
                    }
                    break;
                case "casecomment":
                    String id = uri.getQueryParameter("case_id");
                    if (!TextUtils.isEmpty(id)) {
                        // Opens the same detail screen as casepreview, but keyed by case_id, with
                        // the flag false and a null token.
                        startIntentSafely(context, CaseDetailActivity.Launcher.createIntent(context, Integer.parseInt(id), false, null));
                    } else {
                        ToastUtils.showToast(StringHelper.getResourceString(R.string.invalid_id));
                    }
                    break;
                case "recharge":
                    String first = uri.getQueryParameter("first");
                    // first=1 opens the first-recharge panel instead of the wallet. Any other
                    // value, including no value, opens the wallet and passes the enter_from source
                    // along.
                    if ("1".equals(first)) {
                        showFirstRechargePanel(context);
                    } else {
                        startIntentSafely(context, ProductActivity.createIntent(context, uri.getQueryParameter("enter_from")));
                    }
                    break;
                case "centrecharge":
                    startIntentSafely(context, GoldActivity.Companion.newIntent(context, uri.getQueryParameter("enter_from")));
                    break;
                case "main":
                    String targetPos = uri.getQueryParameter("targetPos");
                    // targetPos selects a tab on the home screen: targetPos=3 gives
                    // createIntentAt(context, 3, false), and a non-numeric value throws into the
                    // NumberFormatException handler. Without targetPos the home screen opens with
                    // its default intent.
                    if (!TextUtils.isEmpty(targetPos)) {
                        startIntentSafely(context, HomeActivity.createIntentAt(context, Integer.parseInt(targetPos), false));
                    } else {
                        Intent mainIntent = HomeActivity.createIntent(context);
                        startIntentSafely(context, mainIntent);
                    }
                    break;
                case "rank":
                    // type takes precedence over tab. When type is present,
                    // RankListActivity.getTabPosition turns its name into a position and tab is
                    // ignored; otherwise tab is parsed as a number, defaulting to 0. For example,
                    // ?tab=2 gives position 2, while ?type=x&tab=2 uses the position for x.
                    String tabStr = uri.getQueryParameter("type");
                    int pos = 0;
                    if (TextUtils.isEmpty(tabStr)) {
                        String tabPos = uri.getQueryParameter("tab");
                        pos = TextUtils.isEmpty(tabPos) ? 0 : Integer.valueOf(tabPos);
                    } else {
                        pos = RankListActivity.getTabPosition(tabStr);
                    }
                    startIntentSafely(context, RankListActivity.createIntent(context, pos));
                    break;
                case "store":
                    String storeType = uri.getQueryParameter("prop_type");
                    // Without prop_type the whole mall opens. With it, the detail screen for that
                    // type opens, and the optional cate is parsed as an integer that defaults to
                    // 0.
                    if (TextUtils.isEmpty(storeType)) {
                        startIntentSafely(context, PropMallActivity.Companion.newIntent(context));
                    } else {
                        String cate = uri.getQueryParameter("cate");
                        int cateId = TextUtils.isEmpty(cate) ? 0 : Integer.valueOf(cate);
                        startIntentSafely(context, PropDetailActivity.Companion.newIntent(context, storeType, cateId));
                    }
                    break;
                case "playbookdetail":
                    startIntentSafely(context, PlayBookDetailActivity.createIntent(context, uri.getQueryParameter("id")));
                    break;
                case "clubdetail":
                    String clubId = uri.getQueryParameter("id");
                    // A missing club id shows a toast instead of opening a club screen.
                    if (TextUtils.isEmpty(clubId)) {
                        ToastUtils.showToast(StringHelper.getResourceString(R.string.unfound_opposite_club));
                    } else {
                        startIntentSafely(context, ClubDetailActivity.newIntent(context, clubId));
                    }
                    break;
                case "setting":
                    startIntentSafely(context, SettingActivity.createIntent(context));
                    break;
                case "wxofficialaccount":
                    // The WeChat API object is created and the app id registered with it before
                    // any other call on it. If WeChat is not installed nothing opens, but the link
                    // is still reported as handled.
                    IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID"); //通过微信APIId创建微信API实例
                    //将应用的appId注册到微信
                    iwxapi.registerApp("YOUR_WECHAT_APP_ID");
                    //检查微信是否安装
                    if (iwxapi.isWXAppInstalled()) {
                        iwxapi.openWXApp();
                    }
                    break;
                case "usercenter":
                    String uid = uri.getQueryParameter("uid");
                    // With no uid, the signed-in user's own profile opens.
                    startIntentSafely(context, UserProfileActivity.createIntent(context, TextUtils.isEmpty(uid) ? UserPreferences.getInstance().getUserId() : uid));
                    break;
                case "webview":
                    String url = uri.getQueryParameter("url");
                    startIntentSafely(context, CommonWebViewActivity.createIntent(context, url));
                    break;
                case "dialogwebview":
                    String dialogUrl = uri.getQueryParameter("url");
                    // The web dialog needs a support fragment manager, so from any other kind of
                    // Context this case does nothing and still returns true.
                    if (context instanceof AppCompatActivity) {
                        CommonWebviewDialog.Companion.newInstance(dialogUrl)
                                .show(((AppCompatActivity) context).getSupportFragmentManager(),
                                        "webviewDialog");
                    }
                    break;
                case "login":
                    // In debug HTTP mode, with a custom web base URL stored in MMKV, the link only
                    // shows a toast and the session stays intact. Otherwise the stored user data
                    // is cleared, the IM client is logged out, the current Activity is finished
                    // and the login screen is started.
                    if (AppConstants.httpDebugMode && !TextUtils.isEmpty(MMKV.defaultMMKV().getString("CUSTOM_BASE_WEB_URL", ""))) {
                        ToastUtils.showToast("触发跳转登录的路由");
                    } else {
                        UserPreferences.getInstance().clearUserData();
                        NimClientUtils.logout2();
                        if (context instanceof Activity) {
                            ((Activity) context).finish();
                        }
                        // The Context is still an Activity instance after finish(), so
                        // startIntentSafely adds no new-task flag here.
                        startIntentSafely(context, LoginActivity.start(context));
                    }
                    break;
                case "playbooklist":
                    startIntentSafely(context, MyPlaybookActivity.newIntent(context, 0));
                    break;
                case "playbookfilter":
                    startIntentSafely(context, PlaybookFilterActivity.createIntent(context));
                    break;
                case "myplaybook":
                    // pos is required: a missing or non-numeric pos makes Integer.parseInt throw,
                    // which shows the conversion toast and returns false.
                    String playBookPos = uri.getQueryParameter("pos");
                    startIntentSafely(context, MyPlaybookActivity.newIntentWithTargetPos(context, 0, Integer.parseInt(playBookPos)));
                    break;
                case "moment":
                    startIntentSafely(context, PublishAlbumActivity.createIntent(context));
                    break;
                case "userclub":
                    // This case reads the user's own club id from preferences, not from the link.
                    // An empty id shows a toast instead of opening the channel.
                    String clubUserId = UserPreferences.getInstance().getClubId();
                    if (TextUtils.isEmpty(clubUserId)) {
                        ToastUtils.showToast(StringHelper.getResourceString(R.string.unfound_you_club));
                    } else {
                        startIntentSafely(context, ClubChannelActivity.newIntent(context, clubUserId));
                    }
                    break;
                case "edituser":
                    startIntentSafely(context, UserInfoRedactActivity.newIntent(context));
                    break;
                case "editclub":
                    // Uses the same preference lookup as userclub, but reports a missing club with
                    // a long toast and passes a fixed first argument of 1 to the edit screen.
                    String editClubId = UserPreferences.getInstance().getClubId();
                    if (TextUtils.isEmpty(editClubId)) {
                        ToastUtils.showLongToast(StringHelper.getResourceString(R.string.unfound_you_club_info));
                    } else {
                        startIntentSafely(context, EditClubActivity.newIntent(context, 1, editClubId));
                    }
                    break;
                case "reportuser":
                    String reportUid = uri.getQueryParameter("uid");
                    // The report screen takes a player object, so one is built that holds only the
                    // uid, with 3 as the fixed third argument. An empty uid shows a toast instead.
                    if (TextUtils.isEmpty(reportUid)) {
                        ToastUtils.showToast(StringHelper.getResourceString(R.string.unfound_opposite_player));
                    } else {
                        RoomPlayerSerializable roomPlayerSerializable = new RoomPlayerSerializable();
                        roomPlayerSerializable.setPlayerId(reportUid);
                        startIntentSafely(context, ReportGameUserActivity.newIntent(context, roomPlayerSerializable, 3));
                    }
                    break;
                case "salepackdetail":
                    startIntentSafely(context, PlayBookDetailActivity.createSalePackIntent(context, uri.getQueryParameter("id")));
                    break;
                case "userpack":
                    startIntentSafely(context, MyPackageActivity.newIntent(context));
                    break;
                case "userpicture":
                    // pic_id must be numeric, or the NumberFormatException handler runs. The album
                    // opens on a one-element list at index 0. The last argument is true only when
                    // uid equals the signed-in user's id, so a missing uid makes it false.
                    int picId = Integer.parseInt(uri.getQueryParameter("pic_id"));
                    String pictureUid = uri.getQueryParameter("uid");
                    ArrayList<Integer> picIds = new ArrayList<>();
                    picIds.add(picId);
                    startIntentSafely(context, AlbumListActivity.Companion.createIntent(context, picIds, 0,
                            UserPreferences.getInstance().getUserId().equals(pictureUid)));
                    break;
                case "authorclubdetail":
                    // Passes both id and teamId straight from the link, and either may be null.
                    startIntentSafely(context, FanClubDetailActivity.createIntent(context, uri.getQueryParameter("id"), uri.getQueryParameter("teamId")));
                    break;
                case "playbookclubdetail":
                    String teamId = uri.getQueryParameter("id");
                    // Opens the IM team chat directly from the id without building an Intent, so
                    // the new-task handling in startIntentSafely does not apply.
                    NimUIKit.startTeamSession(context, teamId);
                    break;
                case "playbookcommentdetail":
                    String commentId = uri.getQueryParameter("comment_id");
                    String playbookId = uri.getQueryParameter("playbook_id");
                    // Opens a single comment with the playbook id and fixed false and 0 arguments.
                    startIntentSafely(context, PlaybookCommentDetailActivity.createIntent(context, commentId, false, playbookId, 0));
                    break;
                case "playbookcomments":
                    String commentsPlaybookId = uri.getQueryParameter("id");
                    // The comment list receives an empty second argument.
                    startIntentSafely(context, PlaybookCommentActivity.buildIntent(context, commentsPlaybookId, ""));
                    break;
                case "userpub":
                    startIntentSafely(context, PubListActivity.Companion.createIntent(context, 1));
                    break;
                case "userachieve":
                    // The achievements page is a web page: ApiUrls turns its path into a full URL,
                    // which is shown in the in-app web view.
                    String achieveUrl = ApiUrls.getWebUrl("/task/achieve");
                    Intent achieveIntent = CommonWebViewActivity.createIntent(context, achieveUrl);
                    startIntentSafely(context, achieveIntent);
                    break;
                case "webbrowser":
                    String outUrl = uri.getQueryParameter("url");
                    // An empty url only shows a toast. Otherwise the url is offered to whichever
                    // external app handles it. If no app does, startActivity throws
                    // ActivityNotFoundException; it is caught here, so the user sees a toast and
                    // the link still counts as handled.
                    if (TextUtils.isEmpty(outUrl)) {
                        ToastUtils.showToast("没有找到对应的网页地址");
                    } else {
                        Uri outUri = Uri.parse(outUrl);
                        //将目标网址转为intent对象
                        Intent intent = new Intent(Intent.ACTION_VIEW, outUri);
                        try {
                            startIntentSafely(context, intent);
                        } catch (ActivityNotFoundException e) {
                            ToastUtils.showToast("打开外部浏览器失败，请检查是否安装默认浏览器！");
                        }
                    }
                    break;
                case "cmsslides":
                    String contenId = uri.getQueryParameter("content_id");
                    // A missing content_id becomes an empty string, so the service screen never
                    // receives null.
                    if (contenId == null) {
                        contenId = "";
                    }
                    startIntentSafely(context, CommonServiceActivity.Companion.createIntent(context, contenId));
                    break;
                case "interactive":
                    // Opens home at tab index 2, the same call the main host makes for
                    // targetPos=2.
                    startIntentSafely(context, HomeActivity.createIntentAt(context, 2, false));
                    break;
                case "bindaccount":
                    startIntentSafely(context, AccountBindingActivity.buildIntent(context));
                    break;
                case "appointmemtroomlist":
                    // Both list hosts open the same screen, and the second argument picks the
                    // list: 1 here and 0 for roomlist.
                    startIntentSafely(context, RoomOrAppointmentListActivity.newIntent(context, 1));
                    break;
                case "roomlist":
                    startIntentSafely(context, RoomOrAppointmentListActivity.newIntent(context, 0));
                    break;
                case "rechargesign":
                    startIntentSafely(context, RechargeSignActivity.Companion.newIntent(context));
                    break;
                case "relationapply":
                    startIntentSafely(context, RelationApplyActivity.newIntent(context, 2));
                    break;
                case "mentor":
                    // mentor always shows the signed-in user with mode 0. mentortask below shows
                    // whichever uid the link names.
                    startIntentSafely(context, MentorInfoActivity.launcher.createIntent(UserPreferences.getInstance().getUserId(), 0, context));
                    break;
                case "mentortask":
                    String regUid = uri.getQueryParameter("uid");
                    // Mode 0 is chosen only when the linked uid equals the signed-in user's id,
                    // otherwise 1. For example, someone else's uid opens with mode 1.
                    startIntentSafely(context, MentorInfoActivity.launcher.createIntent(regUid, UserPreferences.getInstance().getUserId().equals(regUid) ? 0 : 1, context));
                    break;
                case "offline":
                    startIntentSafely(context, OfflineListActivity.Launcher.createIntent(context));
                    break;
                case "offlineplaybook":
                    String offPlaybookId = uri.getQueryParameter("playbook_id");
                    startIntentSafely(context, OfflinePlaybookDetailActivity.Companion.createIntent(context, offPlaybookId));
                    break;
                case "luckybox":
                    // luckybox and fragments are shortcuts for the panel host with a fixed type,
                    // no group or id, and no position.
                    showPanel(context, "chests", null, null, uri.getQueryParameter("enter_from"), null);
                    break;
                case "fragments":
                    showPanel(context, "fragments", null, null, uri.getQueryParameter("enter_from"), null);
                    break;
                case "relationdetail":
                    String personalRecordId = uri.getQueryParameter("id");
                    startIntentSafely(context, RelationDetailActivity.Companion.createIntent(context, personalRecordId));
                    break;
                case "panel":
                    String group = uri.getQueryParameter("group");
                    String panelId = uri.getQueryParameter("id");
                    String type = uri.getQueryParameter("type");
                    String position = uri.getQueryParameter("pos");
                    // A non-empty group takes precedence: the panel is filtered by group and id,
                    // and type is ignored. Without a group the type filter is used and id is
                    // dropped. In both cases enter_from and pos are passed through. For example,
                    // ?group=g&type=t&id=7 filters by group g and id 7.
                    if (!TextUtils.isEmpty(group)) {
                        showPanel(context, null, group, panelId, uri.getQueryParameter("enter_from"), position);
                    } else {
                        showPanel(context, type, null, null, uri.getQueryParameter("enter_from"), position);
                    }
                    break;
                case "wxpxqshare":
                    String content = uri.getQueryParameter("site");
                    // Sharing needs a non-empty site URL and an AppCompatActivity to host the
                    // share dialog; if either is missing, the link is reported as not handled. The
                    // share uses a fixed title, text and app icon, and targets the timeline
                    // platform.
                    if (!TextUtils.isEmpty(content) && context != null && context instanceof AppCompatActivity) {
                        ShareBean shareBean = new ShareBean();
                        shareBean.setTitle(StringHelper.getResourceString(R.string.play_book_bbdzt_goog_quality_high));
                        shareBean.setText(StringHelper.getResourceString(R.string.wo_share_bbdzt));
                        shareBean.setSiteUrl(content);
                        shareBean.setImageBitmap(R.mipmap.ic_icon);
                        shareBean.setPlatform("WeChat_TIMELINE");
                        ShareUtils.showShareDialog((AppCompatActivity) context, shareBean);
                    } else {
                        return false;
                    }
                    break;
                case "noveldetail":
                    String novel_id = uri.getQueryParameter("novel_id");
                    // An empty novel_id does nothing, but the link still counts as handled.
                    if (!TextUtils.isEmpty(novel_id)) {
                        startIntentSafely(context, FictionDetailsActivity.createIntent(context, novel_id, false, 0));
                    }
                    break;
                case "noveldraftslist":
                    startIntentSafely(context, CreationFictionListActivity.createIntent(context));
                    break;
                case "playmaster":
                    startIntentSafely(context, PlayMasterActivity.Companion.newIntent(context));
                    break;
                case "exchangecode":
                    // Shows the code-entry fragment created with type 2, and only from an
                    // AppCompatActivity.
                    if (context instanceof AppCompatActivity) {
                        EditCheckFragment.Factory.createWithType(2)
                                .show(((AppCompatActivity) context).getSupportFragmentManager(),
                                        "EditCheckFragment");
                    }
                    break;
                case "wedpropose":
                    String wedProposeId = uri.getQueryParameter("propose_id");
                    startIntentSafely(context, ProposeInfoActivity.Companion.createIntent(context, wedProposeId));
                    break;
                case "wedchurch":
                    startIntentSafely(context, WeddingChurchActivity.Companion.createIntent(context));
                    break;
                case "selectfriend":
                    String selectFriendType = uri.getQueryParameter("type");
                    // The id parameter is read only for the wedding_invite type; any other type
                    // sends an empty id.
                    String wId = "wedding_invite".equals(selectFriendType) ? uri.getQueryParameter("id") : "";
                    startIntentSafely(context, SelectFriendActivity.Launcher.createIntent(context, selectFriendType, wId));
                    break;
                case "video":
                    String videoUrl = uri.getQueryParameter("url");
                    // playVideo needs an AppCompatActivity and a non-empty url; otherwise it shows
                    // a play-failure toast.
                    playVideo(context, videoUrl);
                    break;
                case "houseletring":
                    String propose_id = uri.getQueryParameter("propose_id");
                    startIntentSafely(context, NestRingActivity.Companion.createIntent(context, propose_id));
                    break;
                case "praiselist":
                    String praiseId = uri.getQueryParameter("playbook_id");
                    String praiseAuthorId = uri.getQueryParameter("author_id");
                    startIntentSafely(context, PlaybookPraiseRankingActivity.newIntent(context, praiseId, praiseAuthorId));
                    break;
                case "playbookpraise":
                    String praisePlaybookId = uri.getQueryParameter("playbook_id");
                    String authorId = uri.getQueryParameter("author_id");
                    // If both ids are missing, a failure toast is shown. With only the playbook
                    // id, the screen is keyed by playbook. In every other case it is keyed by
                    // author id with an empty playbook id.
                    if (TextUtils.isEmpty(praisePlaybookId) && TextUtils.isEmpty(authorId)) {
                        ToastUtils.showCustomToast(StringHelper.getResourceString(R.string.get_info_fail));
                    } else if (!TextUtils.isEmpty(praisePlaybookId) && TextUtils.isEmpty(authorId)) {
                        startIntentSafely(context, PlaybookPraiseActivity.createIntent(context, praisePlaybookId, "", AppConstants.praiseRankPage));
                    } else if (TextUtils.isEmpty(praisePlaybookId) && !TextUtils.isEmpty(authorId)) {
                        startIntentSafely(context, PlaybookPraiseActivity.createIntent(context, "", authorId, AppConstants.praiseRankPage));
                    } else {
                        startIntentSafely(context, PlaybookPraiseActivity.createIntent(context, "", authorId, AppConstants.praiseRankPage));
                    }
                    break;
                case "bigvip":
                    startIntentSafely(context, BigVipPageActivity.launcher.createIntent(context, uri.getQueryParameter("enter_from")));
                    break;
                case "privacysetting":
                    startIntentSafely(context, PrivacyActivity.newIntent(context));
                    break;
                case "usersession":
                    // Opens the IM chat with the uid; only autogift=1 turns the gift flag on.
                    P2pMessageUI.start(context, uri.getQueryParameter("uid"),
                            "1".equals(uri.getQueryParameter("autogift")));
                    break;
                case "popupactivity":
                    String activityId = uri.getQueryParameter("id");
                    // The reward popup is shown only from an AppCompatActivity that is neither
                    // finishing nor destroyed. It receives a single entry built from type 0 and
                    // the link's id.
                    if (context instanceof AppCompatActivity) {
                        AppCompatActivity act = (AppCompatActivity) context;
                        if (!act.isFinishing() && !act.isDestroyed()) {
                            ArrayList<TimeLimitBean> list = new ArrayList<>();
                            TimeLimitBean timeLimitBean = new TimeLimitBean(0, activityId);
                            list.add(timeLimitBean);
                            TimeLimitRewardVpFragment.Companion.newInstance(list)
                                    .show(act.getSupportFragmentManager(),
                                            "RegressionRewardFragment12new");
                        }
                    }
                    break;
                case "recieveplaybook":
                    String ticket = uri.getQueryParameter("token");
                    // The link's token serves as the ticket for claiming. receivePlaybook asks for
                    // confirmation before sending any request.
                    receivePlaybook(context, ticket);
                    break;
                case "inviteclub":
                    String inviteClubId = uri.getQueryParameter("clubId");
                    // Opens the same club detail screen as clubdetail, keyed by clubId, but
                    // without the empty-id check.
                    startIntentSafely(context, ClubDetailActivity.newIntent(context, inviteClubId));
                    break;
                case "teaminvite":
                    String inviteId = uri.getQueryParameter("invite_id");
                    String inviteMsgId = uri.getQueryParameter("msgId");
                    String iniviteUid = uri.getQueryParameter("from");
                    String inviteTeamId = uri.getQueryParameter("chatroom_id");
                    // Without chatroom_id, the dialog is shown with no team. With one, the locally
                    // cached team is used if present; otherwise the team is fetched. The fetch
                    // callback can run after handleUri has returned, which is why showTeamInvite
                    // checks the Activity state again. The success flag is not consulted, and the
                    // returned team goes to the dialog as it is.
                    if (TextUtils.isEmpty(inviteTeamId)) {
                        showTeamInvite(context, null, inviteId, inviteMsgId, iniviteUid);
                    } else {
                        Team team = NimUIKit.getTeamProvider().getTeamById(inviteTeamId);
                        if (team == null) {
                            NimUIKit.getTeamProvider().fetchTeamById(inviteTeamId, new SimpleCallback<Team>() {
                                @Override
                                public void onResult(boolean success, Team result, int code) {
                                    showTeamInvite(context, result, inviteId, inviteMsgId, iniviteUid);
                                }
                            });
                        } else {
                            showTeamInvite(context, team, inviteId, inviteMsgId, iniviteUid);
                        }
                    }
                    break;
                case "receiveDiamondCard":
                    String diamoncCardTicket = uri.getQueryParameter("ticket");
                    startIntentSafely(context, ReceiveDiamondCardActivity.createIntent(context, diamoncCardTicket));
                    break;
                case "mailmessage":
                    String msgId = uri.getQueryParameter("msg_id");
                    String uuidId = uri.getQueryParameter("uuid_id");
                    // The mail detail fragment receives both ids and is shown only from an
                    // AppCompatActivity.
                    if (context instanceof AppCompatActivity) {
                        MailDetailFragment.Companion.newInstance(uuidId, msgId)
                                .show(((AppCompatActivity) context).getSupportFragmentManager(),
                                        "MailDetailFragment");
                    }
                    break;
                case "userlikeplaybook":
                    String userid = uri.getQueryParameter("uid");
                    if (context != null) {
                        // The favorites screen opens only from an AppCompatActivity that is
                        // neither finishing nor destroyed. From any other Context the link does
                        // nothing but returns true.
                        if (context instanceof AppCompatActivity && !((AppCompatActivity) context).isFinishing() && !((AppCompatActivity) context).isDestroyed()) {
                            startIntentSafely(context, AddOrShowFavoritePlayActivity.Companion.createIntent(context, userid));
                        }
                    }
                    break;
                case "userturtlesoup":
                    startIntentSafely(context, UserSoupActivity.Companion.createIntent(context));
                    break;
                case "playbookgroup":
                    String playbookGroupId = uri.getQueryParameter("param");
                    String playbookGroupTitle = uri.getQueryParameter("title");
                    // Both param and title must be present; otherwise nothing opens.
                    if (!TextUtils.isEmpty(playbookGroupId) && !TextUtils.isEmpty(playbookGroupTitle)) {
                        startIntentSafely(context, PlaybookGroupActivity.Companion.createIntent(context, playbookGroupId, playbookGroupTitle));
                    }
                    break;
                case "clubsuperstore":
                    String buildId = uri.getQueryParameter("buildid");
                    String storeId = uri.getQueryParameter("clubid");
                    // clubid is passed before buildid in the intent builder's arguments.
                    startIntentSafely(context, ClubStoreActivity.newIntent(context, storeId, buildId));
                    break;
                case "usercredit":
                    startIntentSafely(context, UserCreditActivity.newIntent(context, UserPreferences.getInstance().getUserId()));
                    break;
                case "clubmember":
                    String configId = uri.getQueryParameter("club_id");
                    startIntentSafely(context, ClubMemberActivity.newIntent(context, configId));
                    break;
                case "feedback":
                    String feedbackId = uri.getQueryParameter("id");
                    // Opens feedback with a null first argument and the link's id.
                    startIntentSafely(context, FeedBackActivity.createIntent(context, null, feedbackId));
                    break;
                case "housetlet":
                    String regProposeId = uri.getQueryParameter("propose_id");
                    startIntentSafely(context, UserNestActivity.Companion.createIntent(context, regProposeId));
                    break;
                case "dynamicplaza":
                    // tab_id is required and parsed. Values outside 0 to 2 are ignored silently,
                    // so ?tab_id=3 opens nothing yet returns true, while a missing tab_id shows
                    // the conversion toast.
                    int postTabId = Integer.parseInt(uri.getQueryParameter("tab_id"));
                    //做个小过滤
                    if (postTabId >= 0 && postTabId <= 2) {
                        startIntentSafely(context, PlazaListActivity.PlazaListActivityLauncher.newIntent(context, postTabId));
                    }
                    break;
                case "dynamicdetail":
                    String regDynamicId = uri.getQueryParameter("dynamic_id");
                    // dynamic_id must parse as an integer; the detail screen opens with a second
                    // argument of 0.
                    startIntentSafely(context, DynamicDetailsActivity.Companion.createIntent(context, Integer.parseInt(regDynamicId), 0));
                    break;
                default:
                    // Any other host is treated as an external link and offered to the system as a
                    // view intent. Whether or not an app opens it, false is returned and the
                    // registered callback is kept.
                    Uri uriOut = Uri.parse(uriStr);
                    //将目标网址转为intent对象
                    Intent intent = new Intent(Intent.ACTION_VIEW, uriOut);
                    try {
                        startIntentSafely(context, intent);
                    } catch (ActivityNotFoundException e) {
                        LogHelper.logError("没有找到可以处理的uri");
                    }
                    return false;
            }
        } catch (NumberFormatException e) {
            // Every failed parse in the cases above lands here, including a missing required
            // number: the user sees a generic conversion toast and the link counts as not handled.
            ToastUtils.showToast("类型转换出错～");
            return false;
        } catch (Exception e) {
            // Other exceptions, such as a null host or a launch failure not caught by its case,
            // are reported to the crash service and do not escape this method.
            CrashReport.postCatchedException(e);
            return false;
        }
        // Only cases that break out of the switch reach this point, so a true result drops a
        // still-live callback. Early false returns leave it set for a later call.
        if (callbackRef != null && callbackRef.get() != null) {
            callbackRef.clear();
            callbackRef = null;
        }
        // true means the host was recognised and no exception escaped, not that a screen opened;
        // several cases only show a toast or do nothing.
        return true;
    }
    
    /**
     * The Activity state is checked here because this method is also called from the asynchronous
     * team fetch. From a Context that is not an AppCompatActivity, or from a finishing or
     * destroyed Activity, the invite is dropped without any message.
     */
    private void showTeamInvite(Context context, @Nullable Team team, String inviteId, String msgId, String from) {
        if (context instanceof AppCompatActivity) {
            AppCompatActivity act = (AppCompatActivity) context;
            if (!act.isFinishing() && !act.isDestroyed()) {
                showTeamInviteDialog(act, team, inviteId, msgId, from);
            }
        }
    }
    
    /**
     * Fills the invite text with the sender, the team name (empty without a team) and the member
     * count (1 without a team). Refusing sends status 2 and consenting sends status 1 through
     * respondToTeamInvite. Both listeners return false.
     */
    private void showTeamInviteDialog(AppCompatActivity activity, @Nullable Team team, String inviteId, String msgId, String from) {
        DialogUtils2.showTwoTextDialog(activity,
                String.format(StringHelper.getResourceString(R.string.invite_team_content)
                        , from
                        , team == null ? "" : team.getName()
                        , team != null ? team.getMemberCount() : 1)
                , StringHelper.getResourceString(R.string.refuse)
                , StringHelper.getResourceString(R.string.consent)
                , new DialogButtonListener() {
                    @Override
                    public boolean onLeftClick(Dialog dialog, View view) {
                        respondToTeamInvite(2, inviteId, msgId);
                        return false;
                    }
                    
                    @Override
                    public boolean onRightClick(Dialog dialog, View view) {
                        respondToTeamInvite(1, inviteId, msgId);
                        return false;
                    }
                });
    }
    
    
    /**
     * The repository is obtained first so the dialog callback can use it. Only when the confirm
     * dialog's view callback fires is a loading indicator shown, on BaseActivity contexts, and the
     * claim request sent.
     */
    private void receivePlaybook(Context context, String ticket) {
        PlaybookRepository playbookRepository = PlaybookRepository.getInstance(new PlaybookRemoteSource());
        DialogUtils2.showGetOrCancelDialog(context, ticket, new ViewCallback() {
            @Override
            public void onView(View view) {
                if (context instanceof BaseActivity) {
                    ((BaseActivity) context).showLoadingById(R.string.loading);
                }
                // The request body carries only the ticket.
                ReceivePlayBookBean receivePlayBookBean = new ReceivePlayBookBean();
                receivePlayBookBean.setTicket(ticket);
                // ioToMainThread runs the request off the main thread and delivers results on it,
                // so the toast and loading-dialog calls below happen on the UI thread. Exactly one
                // of onError or onComplete ends the stream, and both dismiss the loading
                // indicator.
                playbookRepository.receivePlaybook(receivePlayBookBean)
                        .compose(RxSchedulers.ioToMainThread())
                        .subscribe(new Observer<ReceivePlayBookResponse>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                            
                            }
                            
                            @Override
                            public void onNext(ReceivePlayBookResponse receivePlayBookResponse) {
                                // Any response that reaches onNext counts as success: the response
                                // is not inspected, and a fixed string resource is shown as a
                                // toast.
                                showResult(receivePlayBookResponse);
                            }
                            
                            @Override
                            public void onError(Throwable e) {
                                if (context instanceof BaseActivity) {
                                    ((BaseActivity) context).dismissLoadingDialog();
                                }
                                // ErrorHandler converts the throwable into an API exception, and
                                // its message is shown as the toast.
                                ToastUtils.showToast(ErrorHandler.toApiException(e).message);
                            }
                            
                            @Override
                            public void onComplete() {
                                if (context instanceof BaseActivity) {
                                    ((BaseActivity) context).dismissLoadingDialog();
                                }
                            }
                            
                            public void showResult(ReceivePlayBookResponse receivePlayBookResponse) {
                                ToastUtils.showToast(StringHelper.getResourceString(R.string.playbook_already_go_mybook_examine));
                            }
                        });
            }
        });
    }
    
    /**
     * Sends the accept or refuse status for the invite. Status 1 shows the joined toast, and any
     * other value shows the refused toast. The Disposable from onSubscribe is not stored, so
     * nothing here cancels the request.
     */
    private void respondToTeamInvite(int status, String inviteId, String msgId) {
        TeamRepository teamRepository = TeamRepository.Companion.getInstance(new TeamRemoteSource());
        teamRepository.confirmTeamInvite(new TeamInviteConfirmBean(inviteId, status))
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new Observer<BaseResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    
                    }
                    
                    @Override
                    public void onNext(BaseResponse response) {
                        showResult(response);
                    }
                    
                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showToast(ErrorHandler.toApiException(e).message);
                    }
                    
                    @Override
                    public void onComplete() {
                    
                    }
                    
                    public void showResult(BaseResponse response) {
                        ToastUtils.showToastResId(status == 1 ? R.string.has_joined : R.string.has_refused);
                    }
                });
    }
    
    /**
     * Reuses the time-limit reward fragment with a single entry of type 2 and an empty id, tagged
     * FirstRechargeFragment. Without an AppCompatActivity no fragment can be shown, so a failure
     * toast appears instead.
     */
    private void showFirstRechargePanel(@Nullable Context context) {
        if (context instanceof AppCompatActivity) {
            ArrayList<TimeLimitBean> list = new ArrayList<>();
            TimeLimitBean timeLimitBean = new TimeLimitBean(2, "");
            list.add(timeLimitBean);
            TimeLimitRewardVpFragment.Companion.newInstance(list)
                    .show(((AppCompatActivity) context).getSupportFragmentManager(),
                            "FirstRechargeFragment");
        } else {
            ToastUtils.showToast(StringHelper.getResourceString(R.string.show_shouchong_page_fail));
        }
    }
    
    /**
     * Replaces any earlier callback. showPanel uses it only when it creates a new panel, and
     * handleUri releases it after the next link that returns true.
     */
    public void setCallback(EmptyCallback callback) {
        callbackRef = new WeakReference<>(callback);
    }
    
    /**
     * Only one panel is kept. If a visible fragment tagged PANEL_TAB exists, it is filtered again
     * in place rather than stacking a second one, and enterFrom is not passed on that path.
     * Otherwise a new panel is shown under that tag. Contexts that are not an AppCompatActivity
     * get nothing.
     */
    private void showPanel(Context context, @Nullable String type, @Nullable String group, @Nullable String panelId, @Nullable String enterFrom, @Nullable String position) {
        if (context instanceof AppCompatActivity) {
            AppCompatActivity act = (AppCompatActivity) context;
            Fragment fragment = FragmentUtils.findFragment(act.getSupportFragmentManager(), "PANEL_TAB");
            if (fragment != null && fragment instanceof ActivityTabFragment && fragment.isVisible()) {
                ((ActivityTabFragment) fragment).filterGroups(type, group, panelId, position);
            } else {
                ActivityTabFragment panelFragment = ActivityTabFragment.Companion.newInstance(type, group, panelId, enterFrom, position);
                panelFragment.show(act.getSupportFragmentManager(), "PANEL_TAB");
                // The callback is passed on only while its referent is still alive; handleUri
                // drops its own reference right after this method returns.
                if (callbackRef != null && callbackRef.get() != null) {
                    panelFragment.setDismissCallback(callbackRef.get());
                }
            }
        }
    }
    
    /**
     * Both an AppCompatActivity and a non-empty url are required; the url is wrapped in a play
     * config for the video screen.
     */
    private void playVideo(Context context, String url) {
        if (context instanceof AppCompatActivity && !TextUtils.isEmpty(url)) {
            startIntentSafely(context, CommonVideoActivity.Companion.createIntent(context, new VideoPlayConfig(url)));
        } else {
            ToastUtils.showToast(StringHelper.getResourceString(R.string.play_fail));
        }
    }
    
    /**
     * Contexts that are not an Activity, such as the application, need FLAG_ACTIVITY_NEW_TASK to
     * start an Activity, and setFlags replaces any flags already on the intent. Launch failures
     * are not caught here; they propagate to the caller, where handleUri's catch blocks or a
     * case's own catch deal with them.
     */
    private void startIntentSafely(Context context, Intent intent) {
        if (context instanceof Activity) {
            ((Activity) context).startActivity(intent);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
