/*
 * Shows a one-to-one chat: a toolbar titled with the peer's name and a MessageFragment built from
 * the launching intent's extras. start builds the intent, preferring an activity class registered
 * under "p2p" in GlobalRegistry, and onCreate reads the "account" extra as sessionId before
 * filling the toolbar and fragment. While the activity lives it observes contact changes and
 * refreshes the title on every friend or blacklist event, and it stops observing in onDestroy. The
 * more-menu, blacklist and gift methods are empty hooks for subclasses.
 */
package com.netease.nim.uikit.business.session.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.contact.ContactChangedObserver;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.business.session.fragment.MessageFragment;
import com.netease.nim.uikit.common.ui.widget.CommonToolBar;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.model.Friend;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;
import com.velvivik.base.utils.GlobalRegistry;

import java.util.List;

//单聊界面：标题栏和聊天区；应用在 GlobalRegistry 的 "p2p" 下登记自己的单聊界面
public class P2PMessageActivity extends AppCompatActivity {

    protected String sessionId;
    protected MessageFragment messageFragment;
    private CommonToolBar toolBar;

    /**
     * Each of the four contact events re-reads the title through onFriendUpdate, whatever accounts
     * it lists; the accounts are not compared with sessionId.
     */
    private final ContactChangedObserver friendObserver = new ContactChangedObserver() {
        @Override
        public void onAddedOrUpdatedFriends(List<String> accounts) {
            onFriendUpdate();
        }

        @Override
        public void onDeletedFriends(List<String> accounts) {
            onFriendUpdate();
        }

        @Override
        public void onAddUserToBlackList(List<String> accounts) {
            onFriendUpdate();
        }

        @Override
        public void onRemoveUserFromBlackList(List<String> accounts) {
            onFriendUpdate();
        }
    };

    public static void start(Context context, String contactId, SessionCustomization customization, IMMessage anchor) {
        context.startActivity(creatIntent(context, contactId, customization, anchor));
    }

    /**
     * Falls back to this class when nothing is registered under "p2p". CLEAR_TOP with SINGLE_TOP
     * brings an existing instance of the target to the top, finishing the activities above it,
     * instead of creating a second one.
     */
    protected static Intent creatIntent(Context context, String contactId, SessionCustomization customization, IMMessage anchor) {
        Class target = GlobalRegistry.findClass("p2p");
        Intent intent = new Intent(context, target != null ? target : P2PMessageActivity.class);
        intent.putExtra("account", contactId);
        intent.putExtra("customization", customization);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nim_message_activity);
        // Must be set before showTitle, which looks the user up by this id.
        sessionId = getIntent().getStringExtra("account");
        toolBar = findViewById(R.id.ctb_toolbar);
        toolBar.setRightIv(R.drawable.nim_ic_message_more);
        toolBar.setCommonClickListener(new CommonToolBar.CommonClickListener() {
            @Override
            public void onBack(View v) {
                finish();
            }

            @Override
            public void onRightImgAction(View v) {
                showMoreAction();
            }
        });
        showTitle();
        messageFragment = fragment();
        // The container id comes from the fragment itself, set in fragment(); commit is
        // asynchronous, so the fragment's view is created after onCreate returns.
        getSupportFragmentManager().beginTransaction().replace(messageFragment.getContainerId(), messageFragment).commit();
        // Passing true registers the observer; onDestroy passes false with the same observer to
        // unregister it.
        NimUIKit.getContactChangedObservable().registerObserver(friendObserver, true);
    }

    protected MessageFragment fragment() {
        // Reuses the intent's extras, so the fragment sees the same "account" and "customization"
        // entries plus the "type" added here.
        Bundle arguments = getIntent().getExtras();
        arguments.putSerializable("type", SessionTypeEnum.P2P);
        MessageFragment fragment = new MessageFragment();
        fragment.setArguments(arguments);
        fragment.setContainerId(R.id.message_fragment_container);
        return fragment;
    }

    private void showTitle() {
        // Falls back to the raw account id when the provider has no user info for it.
        UserInfo userInfo = NimUIKit.getUserInfoProvider().getUserInfo(sessionId);
        toolBar.setTitle(userInfo != null ? userInfo.getName() : sessionId);
    }

    //好友资料或关系变化后刷新标题
    protected void onFriendUpdate() {
        showTitle();
    }

    //好友有备注时标题显示备注，否则显示昵称
    protected void checkToolBar(boolean isFriend) {
        // Looks up the friend record only when isFriend is true; a missing record or an empty
        // alias falls back to showTitle.
        Friend friend = isFriend ? NIMClient.getService(FriendService.class).getFriendByAccount(sessionId) : null;
        if (friend != null && !TextUtils.isEmpty(friend.getAlias())) {
            toolBar.setTitle(friend.getAlias());
        } else {
            showTitle();
        }
    }

    /**
     * The toolbar's right icon calls this; it does nothing unless a subclass overrides it.
     */
    protected void showMoreAction() {
    }

    protected void blackUser() {
    }

    public void showGift() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NimUIKit.getContactChangedObservable().registerObserver(friendObserver, false);
    }
}
