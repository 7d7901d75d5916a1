/*
 * Keeps the seat list for a voice room on top of BasePlayerManager: each seat is a
 * BroadcasterBean, and bindPlayer attaches a BroadcastersResponse to a seat. The selected seat
 * index is shared state. setSelectedIndex pushes it to the adapter as the host index, createPlayer
 * uses it to pick a seat type, getCurrentUid reads the uid at it, and applySignalRelations treats
 * it as the partner of seat 0. Adding or removing a seat edits the inherited player list,
 * refreshes the adapter, then passes the new seat count to setIndex.
 */
package com.zalranor.detective.module.live.livingroom.fragment.livingvoicefragment.seat;

import com.zalranor.detective.model.source.bean.BroadcasterBean;
import com.zalranor.detective.model.source.bean.signalbean.SignalRelationBean;
import com.zalranor.detective.model.source.response.BroadcastersResponse;
import com.zalranor.detective.model.source.response.LiveUserResponse;
import com.zalranor.detective.module.live.livingroom.callbacks.LivingControlListener;
import com.zalranor.detective.module.live.livingroom.fragment.livingboard.player.BasePlayerManager;
import com.zalranor.detective.module.live.livingroom.fragment.livingvoicefragment.BroadcasterAdapter;

import java.util.List;

public class VoiceSeatManager extends BasePlayerManager<BroadcasterBean, BroadcastersResponse> {
    /**
     * Index of the selected seat. It is not range-checked when set, so getCurrentUid checks it
     * against the seat count itself.
     */
    private int selectedIndex;
    /**
     * The same adapter given to the superclass, kept with its concrete type so setHostIndex can be
     * called on it.
     */
    private BroadcasterAdapter broadcasterAdapter;

    public VoiceSeatManager(String myAccount, BroadcasterAdapter adapter) {
        super(myAccount, adapter);
        this.broadcasterAdapter = adapter;
    }

    public void setSelectedIndex(int i) {
        selectedIndex = i;
        this.broadcasterAdapter.setHostIndex(selectedIndex);
    }

    /**
     * Marks index as selected before creating the bean, so createPlayer(index, 0) sees index ==
     * selectedIndex and returns a TYPE_TOP_HOST seat. The new bean is appended to the end of the
     * list whatever index is; index only sets its seat number and the selection.
     */
    public void addBroadcaster(int index) {
        setSelectedIndex(index);
        getPlayerList().add(createPlayer(selectedIndex, 0));
        this.broadcasterAdapter.notifyDataSetChanged();
        setIndex(getPlayerCount());
    }

    public void removeBroadcaster(int index) {
        // Out-of-range indexes are ignored, and the list and adapter are left untouched.
        if (index < 0 || index >= getPlayerList().size()) return;
        getPlayerList().remove(index);
        this.broadcasterAdapter.notifyDataSetChanged();
        setIndex(getPlayerCount());
    }

    public String getCurrentUid() {
        // Returns null when no seat exists at the selected index, for example selectedIndex 3 with
        // three seats.
        if (getPlayerCount() <= selectedIndex || selectedIndex < 0) return null;
        return getPlayer2(selectedIndex).getUid();
    }

    @Override
    public BroadcasterBean createPlayer(int index, int playStatus) {
        // 状态 3 时只有 0 号位是普通房主，其余情况 0 号位和选中位都是置顶房主
        if (playStatus != 3) {
            // Example with selectedIndex 2 and playStatus 0: seats 0 and 2 become TYPE_TOP_HOST
            // and seat 1 becomes TYPE_BROADCASTER. With playStatus 3, seat 2 would be
            // TYPE_BROADCASTER.
            if (index != 0 && index != selectedIndex) {
                return new BroadcasterBean(index, BroadcasterBean.TYPE_BROADCASTER);
            } else {
                return new BroadcasterBean(index, BroadcasterBean.TYPE_TOP_HOST);
            }
        } else {
            if (index == 0) {
                return new BroadcasterBean(index, BroadcasterBean.TYPE_NORMAL_HOST);
            } else {
                return new BroadcasterBean(index, BroadcasterBean.TYPE_BROADCASTER);
            }
        }
    }

    public boolean hasHostPlayers() {
        // True only when seat 0 exists and reports players.
        return getPlayer2(0) != null && getPlayer2(0).hasPlayers();
    }

    @Override
    public void onPlayerUpdate(BroadcastersResponse broadcaster, LivingControlListener listener) {
        // Stores the update in the inherited currentPlayer even when it is null. Loading is shown
        // for a null or muted response and hidden otherwise.
        currentPlayer = broadcaster;
        if (broadcaster != null) {
            if (broadcaster.isIs_muted()) {
                listener.setLoading(true);
            } else {
                listener.setLoading(false);
            }
        } else {
            listener.setLoading(true);
        }
    }

    public RelationTree applySignalRelations(int fromIndex, int toIndex, List<SignalRelationBean> relations, boolean doAnime) {
        // The animated path is taken only when doAnime is set, fromIndex is 0 or 2, and toIndex is
        // seat 0 or the selected seat. Anything else falls back to the inherited
        // buildVoiceRelations.
        if (!doAnime || !(fromIndex == 0 || fromIndex == 2) || !(toIndex == 0 || toIndex == selectedIndex)) {
            return buildVoiceRelations(fromIndex, toIndex, relations);
        } else {
            RelationTree relationTree = new RelationTree(null, null);
            // The signal is paired with the other end of the seat-0/selected-seat pair: for
            // toIndex 0 the selected seat is checked, otherwise seat 0.
            BroadcasterBean signalTargetBroadcaster = getPlayer2(toIndex == 0 ? selectedIndex : 0);
            if (signalTargetBroadcaster != null && signalTargetBroadcaster.hasPlayers()) {
                // The first relation whose uid matches that seat fills one side of the tree. For
                // example, selectedIndex 3 and toIndex 0 give a right node (3, uid, anime). With
                // no match or an empty seat, both sides stay null.
                for (SignalRelationBean r : relations) {
                    if (r.getUid().equals(signalTargetBroadcaster.getUid())) {
                        if (toIndex == 0) {
                            relationTree.setRightPos(new RelationTreeNode(selectedIndex, signalTargetBroadcaster.getUid(), r.getAnime()));
                        } else {
                            relationTree.setLeftPos(new RelationTreeNode(0, signalTargetBroadcaster.getUid(), r.getAnime()));
                        }
                        return relationTree;
                    }
                }
            }
            return relationTree;
        }
    }

    public LiveUserResponse getLiveUser(String targetUid) {
        // Null when no seat holds targetUid, when the seat has no bound broadcaster, or when that
        // broadcaster has no user.
        BroadcasterBean targetPlayer = getPlayerByUid(targetUid);
        if (targetPlayer != null && targetPlayer.getBroadcaster() != null && targetPlayer.getBroadcaster().getUser() != null) {
            return targetPlayer.getBroadcaster().getUser();
        } else {
            return null;
        }
    }

    @Override
    public void bindPlayer(BroadcasterBean seat, BroadcastersResponse broadcaster) {
        seat.setBroadcaster(broadcaster);
    }
}
