/*
 * Extends the NIM one-to-one chat screen with a relation indicator, a bottom "more" dialog,
 * gifting, remark editing, blacklisting and reporting. onCreate fetches relation detail for the
 * chat partner unless the session is a system id. The response either fills a wave view by
 * intimacy or shows a relation icon. Every backend call uses a repository on io-to-main schedulers
 * and puts its Disposable into one shared holder. onDestroy clears that holder and cancels the
 * looping wave animators.
 */
package com.zalranor.detective.module.neteaseimp;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.FragmentUtils;
import com.velvivik.base.utils.ToastUtils;
import com.velvivik.base.utils.nethelper.DisposableHolder;
import com.velvivik.base.utils.nethelper.RxSchedulers;
import com.velvivik.base.view.WaveShapeView;
import com.zalranor.detective.R;
import com.zalranor.detective.base.BaseView;
import com.zalranor.detective.model.net.NetErrorParser;
import com.zalranor.detective.model.net.ResponseObserver;
import com.zalranor.detective.model.source.bean.BlackListBean;
import com.zalranor.detective.model.source.bean.GiftUserBean;
import com.zalranor.detective.model.source.bean.RoomPlayerSerializable;
import com.zalranor.detective.model.source.service.RelationService;
import com.zalranor.detective.model.source.service.UserService;
import com.zalranor.detective.model.source.repository.RelationRepository;
import com.zalranor.detective.model.source.repository.UserRepository;
import com.zalranor.detective.model.source.response.BaseResponse;
import com.zalranor.detective.model.source.response.RelationDetailResponse;
import com.zalranor.detective.model.source.response.UserDetailInfoResponse;
import com.zalranor.detective.module.game.gaming.giftfragment.CommonGiftFragment;
import com.zalranor.detective.module.game.reportuser.ReportGameUserActivity;
import com.zalranor.detective.module.info.inputlayout.EditorCallback;
import com.zalranor.detective.module.info.inputlayout.FloatEditorConfig;
import com.zalranor.detective.module.info.inputlayout.FloatEditorDialog;
import com.zalranor.detective.module.info.relation.relationdetail.RelationDetailActivity;
import com.zalranor.detective.utils.DialogUtils;
import com.zalranor.detective.utils.netease.NimClientUtils;
import com.zalranor.detective.view.listener.SingleClickListener;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.netease.nim.uikit.util.NeteaseUtil;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

public class P2pMessageUI extends P2PMessageActivity implements BaseView {

    /**
     * Found by id after super.onCreate, so it is null when the inherited layout lacks the view.
     * Every use null-checks it.
     */
    private WaveShapeView relationWaveView;
    private ImageView relationIconView;

    /**
     * Shared by loadRelation, addToBlacklist and reportUser. Clearing it in onDestroy stops
     * pending responses from reaching the destroyed activity.
     */
    private DisposableHolder disposables = new DisposableHolder();

    /**
     * Kept as fields, unlike the one-shot level animator, so onDestroy can cancel these endless
     * loops.
     */
    private ObjectAnimator waveOAnim;
    private ObjectAnimator amplitudeOAnim;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        relationWaveView = findViewById(R.id.wsvHRelation);
        relationIconView = findViewById(R.id.ivRelation);

        // System sessions have no relation, so neither the request nor the click handlers are set
        // up for them.
        if (!NeteaseUtil.isSysId(sessionId)) {
            loadRelation();
        }
    }

    private void loadRelation() {
        // Without both views there is nothing to show, so no click handling and no request.
        if (relationWaveView == null || relationIconView == null) return;
        SingleClickListener listener = new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // Both views open the same relation detail screen for the current sessionId.
                startActivity(RelationDetailActivity.router.intentFor(P2pMessageUI.this, sessionId));
            }
        };
        relationIconView.setOnClickListener(listener);
        relationWaveView.setOnClickListener(listener);

        RelationRepository.Companion.getInstance(new RelationService())
                .userId(sessionId)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new ResponseObserver(this) {
                    @Override
                    public void onNext(Object o) {
                        onRelationLoaded((RelationDetailResponse) o);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable);
                        // Registered as soon as subscription begins, so the request can be
                        // cancelled even before any response arrives.
                        disposables.add(disposable);
                    }

                    public void onRelationLoaded(RelationDetailResponse detailResponse) {
                        // A response with no relation leaves both views at their layout
                        // visibility.
                        if (detailResponse.getRelation() != null) {
                            if (!detailResponse.getRelation().isCloseRelation()) {
                                // Multiplying by 1f keeps the division in floating point; 5000 is
                                // the intimacy that maps to a full ratio. For example intimacy
                                // 2500 gives 0.5, which toWaterRatio turns into a level of 0.62.
                                animateWaveLevel(detailResponse.getRelation().getIntimacy() * 1f / 5000);
                            } else {
                                // Close relations show an icon instead of the wave, so only one of
                                // the two views is made visible.
                                showRelationIcon(detailResponse.getRelation().getRelation_id());
                            }
                        }
                    }
                });
    }

    private void animateWaveLevel(float ratio) {
        // Any out-of-range value, negative or above 1 (intimacy over 5000), is treated as full. So
        // intimacy 6000 gives ratio 1.2, then 1, then a level of 1.
        if (ratio < 0 || ratio > 1) ratio = 1;
        ratio = toWaterRatio(ratio);

        // The ratio is computed first but nothing else happens when the wave view is missing.
        if (relationWaveView == null) return;
        relationWaveView.setVisibility(View.VISIBLE);

        waveOAnim = ObjectAnimator.ofFloat(relationWaveView, "waveShiftRatio", 0f, 1f);
        // The shift and amplitude animations repeat forever and are cancelled in onDestroy.
        waveOAnim.setRepeatCount(ValueAnimator.INFINITE);
        waveOAnim.setDuration(1000);
        waveOAnim.setInterpolator(new LinearInterpolator());
        waveOAnim.start();

        // The amplitude swings between 1% and 5% and back (REVERSE), one direction every 5 s.
        amplitudeOAnim = ObjectAnimator.ofFloat(relationWaveView, "amplitudeRatio", 0.01f, 0.05f);
        amplitudeOAnim.setRepeatCount(ValueAnimator.INFINITE);
        amplitudeOAnim.setRepeatMode(ValueAnimator.REVERSE);
        amplitudeOAnim.setDuration(5000);
        amplitudeOAnim.setInterpolator(new LinearInterpolator());
        amplitudeOAnim.start();

        ObjectAnimator levelOAnim = ObjectAnimator.ofFloat(relationWaveView, "waterLevelRatio", 0f, ratio);
        // Fill time scales with the level: a level of 0.62 takes 3100 ms, and a level of 0 gives a
        // zero-length animation.
        levelOAnim.setDuration((int) (5000 * ratio));
        levelOAnim.setInterpolator(new DecelerateInterpolator());
        levelOAnim.start();

    }

    private void showRelationIcon(int relationId) {
        if (relationIconView == null) return;
        relationIconView.setVisibility(View.VISIBLE);

        // Ids 1, 3 and 2 each pick their own drawable. Any other id leaves the view visible with
        // its existing image.
        switch (relationId) {
            case 1:
                relationIconView.setImageResource(R.drawable.ic_relation_chat_cp);
                break;
            case 3:
                relationIconView.setImageResource(R.drawable.ic_relation_chat_confident);
                break;
            case 2:
                relationIconView.setImageResource(R.drawable.ic_relation_chat_buddy);
                break;
        }
    }


    private void editRemark() {
        FloatEditorDialog.show(this, new FloatEditorConfig.Builder()
                .hint("请输入备注名称")
                .title("设置备注")
                .maxLines(1)
                .maxLength(10)
                .gravity(0)
                .singleLine(true)
                .build(), new EditorCallback() {
            @Override
            public void onConfirm(String msg) {
                // The editor is single-line, but pasted text could still hold newlines, so they
                // are removed before the alias is sent.
                if (msg.contains("\n")) msg = msg.replaceAll("\n", "");
                // The alias is set for the chat partner; the callbacks only report the outcome as
                // a toast.
                NimClientUtils.setFriendAlias(sessionId, msg, new RequestCallback() {
                    @Override
                    public void onSuccess(Object param) {
                        ToastUtils.show("更新备注成功");
                    }

                    @Override
                    public void onFailed(int code) {
                        ToastUtils.show("更新备注失败");
                    }

                    @Override
                    public void onException(Throwable exception) {
                        ToastUtils.show("更新备注失败");
                    }
                });
            }
        });
    }


    private void addToBlacklist(BlackListBean blackListBean) {
        UserRepository.getInstance(new UserService())
                .addBlacklist(blackListBean)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new ResponseObserver(this) {
                    @Override
                    public void onNext(Object o) {
                        onBlacklistAdded((BaseResponse) o);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // Uses the two-argument overload, unlike the relation request in
                        // loadRelation.
                        super.onSubscribe(disposable, false);
                        disposables.add(disposable);

                    }

                    public void onBlacklistAdded(BaseResponse response) {
                        ToastUtils.show("已添加到黑名单");
                    }
                });
    }

    @Override
    protected void showMoreAction() {
        super.showMoreAction();
        Dialog dialog = DialogUtils.createDialog(R.layout.dialog_userinfo_more, P2pMessageUI.this);
        // Window attributes are changed after creation and written back, so the dialog sits
        // full-width at the bottom with the height of its content.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);

        TextView tvSetAlias = dialog.findViewById(R.id.tv_set_alias);
        View vAlias = dialog.findViewById(R.id.v_alias);
        TextView tvDelete = dialog.findViewById(R.id.tv_delete);
        TextView tvReport = dialog.findViewById(R.id.tv_report);
        TextView tvBlacked = dialog.findViewById(R.id.tv_blacked);
        TextView tvCancel = dialog.findViewById(R.id.tv_cancel);
        View vDiv = dialog.findViewById(R.id.v_div);

        // Alias and delete controls and their dividers are hidden for non-friends. Report,
        // blacklist and cancel stay available to everyone.
        if (!NeteaseUtil.isFriend(sessionId)) {
            dialog.findViewById(R.id.v_alias).setVisibility(View.INVISIBLE);
            dialog.findViewById(R.id.sMentor).setVisibility(View.INVISIBLE);
            tvSetAlias.setVisibility(View.GONE);
            tvDelete.setVisibility(View.GONE);
            vDiv.setVisibility(View.GONE);
            vAlias.setVisibility(View.GONE);
        }

        SingleClickListener clickListener = new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // Cancel and delete fall to the default branch and only dismiss.
                switch (view.getId()) {
                    case R.id.tv_set_alias:
                        editRemark();
                        break;
                    case R.id.tv_report:
                        reportUser();
                        break;
                    case R.id.tv_blacked:
                        // Blacklisting needs a second confirmation. The request is built only when
                        // that confirm dialog's action runs.
                        DialogUtils.showConfirmDialog(P2pMessageUI.this,
                                getResources().getString(R.string.report_friend_dialog_content),
                                view1 -> {
                                    BlackListBean blackListBean = new BlackListBean();
                                    blackListBean.setUid(sessionId);
                                    // The blacklist entry for sessionId is sent with value 1.
                                    blackListBean.setValue(1);
                                    addToBlacklist(blackListBean);
                                });
                        break;
                    default:
                        break;
                }
                // Runs after every branch, so the dialog closes before the alias editor, report
                // request or confirm dialog takes over.
                dialog.dismiss();
            }
        };

        tvSetAlias.setOnClickListener(clickListener);
        tvDelete.setOnClickListener(clickListener);
        // Delete is hidden even for friends, overriding the friend check above.
        tvDelete.setVisibility(View.GONE);
        tvBlacked.setOnClickListener(clickListener);
        tvReport.setOnClickListener(clickListener);
        tvCancel.setOnClickListener(clickListener);

        dialog.show();
    }

    private void reportUser() {
        // Profile data is fetched first because the report screen takes a RoomPlayerSerializable
        // built from the user detail rather than just an id.
        UserRepository.getInstance(new UserService())
                .userDetail(sessionId)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new ResponseObserver(this) {
                    @Override
                    public void onNext(Object o) {
                        onUserDetailLoaded((UserDetailInfoResponse) o);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable, false);
                        disposables.add(disposable);
                    }

                    public void onUserDetailLoaded(UserDetailInfoResponse response) {
                        RoomPlayerSerializable roomPlayerSerializable = new RoomPlayerSerializable();
                        // A chat report has no game room, so room id 0 is used with report type 1.
                        roomPlayerSerializable.setRoomId(0);
                        roomPlayerSerializable.setPlayerNickName(response.getNickname());
                        roomPlayerSerializable.setPlayerAvatar(response.getAvatar());
                        roomPlayerSerializable.setPlayerCharm(response.getCharm());
                        // Level and id are numeric in the response and become strings through
                        // concatenation with "".
                        roomPlayerSerializable.setPlayerLevel(response.getLevel() + "");
                        roomPlayerSerializable.setPlayerId(response.getId() + "");
                        startActivity(ReportGameUserActivity.createIntent(P2pMessageUI.this, roomPlayerSerializable, 1));
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing pending requests here keeps callbacks such as startActivity from running after
        // destruction.
        disposables.clear();
        // Each animator is null when no non-close relation was ever loaded, hence the checks.
        if (waveOAnim != null) waveOAnim.cancel();
        if (amplitudeOAnim != null) amplitudeOAnim.cancel();
    }

    @Override
    public void onUpdate(Object data) {

    }

    @Override
    public void showGift() {
        super.showGift();
        // Reads the NIM user info provider's data for the partner. If it returns null, no gift
        // panel opens.
        UserInfo userInfo = NimUIKit.getUserInfoProvider().getUserInfo(sessionId);

        if (userInfo == null) return;
        CommonGiftFragment fragment;
        // The gift panel targets a list holding exactly one recipient, the chat partner, with an
        // empty character name.
        fragment = CommonGiftFragment.newInstance("", CommonGiftFragment.DEFAULT_SOURCE, "usercenter");
        ArrayList<GiftUserBean> users = new ArrayList<>();
        GiftUserBean userBean = new GiftUserBean();
        userBean.setAvatar(userInfo.getAvatar());
        userBean.setCharacterName("");
        userBean.setNickName(userInfo.getName());
        userBean.setUid(sessionId);
        users.add(userBean);
        fragment.setData(users, "", "");
        // The fragment removes itself when dismissed, so repeated opens do not pile up instances
        // in flContainer.
        fragment.setOnDismissListener(() -> {
            FragmentUtils.remove(fragment);
        });
        FragmentUtils.add(getSupportFragmentManager(), fragment, R.id.flContainer, R.anim.anim_slide_up_with_alpha, R.anim.anim_slide_down_with_alpha);

    }

    @Override
    public void showErrorToast(NetErrorParser.ErrorBean errorBean) {
        // Shows the message of a parsed network error as a toast.
        ToastUtils.show(errorBean.message);
    }

    // Maps the intimacy ratio onto the visible water level of the wave view, piecewise
    private float toWaterRatio(float literRatio) {
        // The breakpoints split the curve into three linear pieces. They meet at 0.3 → 0.5 and 0.8
        // → 0.8, so the level rises without jumps up to 1.
        final float ratio1 = 0.3f;
        final float ratio2 = 0.8f;

        // Only exactly zero gives an empty view. Any positive ratio starts at about 0.23, so 0.01
        // maps to 0.239 and even tiny intimacy stays visible.
        if (literRatio == 0)
            return 0;
        else if (literRatio <= ratio1)
            return literRatio * 0.9f + 0.23f;
        else if (literRatio <= ratio2)
            return (literRatio - ratio1) * 0.6f + 0.5f;
        else if (literRatio < 1)
            return (literRatio - ratio2) * 0.65f + 0.8f;
        else
            return 1;
    }
}
