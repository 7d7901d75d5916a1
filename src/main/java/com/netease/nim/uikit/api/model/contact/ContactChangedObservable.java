/*
 * Subscribes once, in its constructor, to the SDK's friend change notifications and relays them to
 * registered ContactChangedObserver instances. Each notify is turned into a list of added or
 * updated accounts plus the deleted accounts. The observer list is copied under the instance lock
 * before dispatch, so observers can register or unregister during a callback without disturbing
 * the loop.
 */
package com.netease.nim.uikit.api.model.contact;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.friend.FriendServiceObserve;
import com.netease.nimlib.sdk.friend.model.Friend;
import com.netease.nimlib.sdk.friend.model.FriendChangedNotify;

import java.util.ArrayList;
import java.util.List;

//好友、黑名单变化的观察者登记；变化由 IM 服务端推送，IM 服务转给这里登记的观察者
public class ContactChangedObservable {

    private final List<ContactChangedObserver> observers = new ArrayList<>();

    public ContactChangedObservable() {
        NIMClient.getService(FriendServiceObserve.class).observeFriendChangedNotify(new Observer<FriendChangedNotify>() {
            @Override
            public void onEvent(FriendChangedNotify notify) {
                // Friend objects are reduced to account ids; for example, two updated friends
                // become a two-element list of their accounts.
                List<String> added = new ArrayList<>();
                for (Friend friend : notify.getAddedOrUpdatedFriends()) {
                    added.add(friend.getAccount());
                }
                List<ContactChangedObserver> copy;
                synchronized (ContactChangedObservable.this) {
                    copy = new ArrayList<>(observers);
                }
                for (ContactChangedObserver o : copy) {
                    // Empty lists are skipped, so a notify with only deletions never calls
                    // onAddedOrUpdatedFriends.
                    if (!added.isEmpty()) {
                        o.onAddedOrUpdatedFriends(added);
                    }
                    if (!notify.getDeletedFriends().isEmpty()) {
                        o.onDeletedFriends(notify.getDeletedFriends());
                    }
                }
            }
        }, true);
    }

    /**
     * register=true adds the observer once and ignores a repeat registration of the same instance;
     * register=false removes it.
     */
    public synchronized void registerObserver(ContactChangedObserver observer, boolean register) {
        if (register) {
            if (!observers.contains(observer)) {
                observers.add(observer);
            }
        } else {
            observers.remove(observer);
        }
    }
}
