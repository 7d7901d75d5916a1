/*
 * Keeps the seat list of a PlayerAdapter in step with room broadcaster events. The constructor
 * leaves only seat 0, and setCharacters then appends one seat per remaining character.
 * onBroadcasterJoined, updateBroadcasters and clearSeat then fill or empty seats by their idx,
 * while indexByUid maps user ids to seat indexes. When the affected broadcaster is the local user,
 * updateSelfBroadcaster calls setLoading(true) on the LivingControlListener if the user is
 * unseated or muted, and setLoading(false) otherwise. uidList is a separate list of uids, changed
 * only through addUid and removeUid.
 */
package com.zalranor.detective.module.live.livingroom.fragment.livinglarpefragment.seat;

import android.util.ArrayMap;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.velvivik.base.utils.ToastUtils;
import com.zalranor.detective.R;
import com.zalranor.detective.model.source.bean.LarpPlayerBean;
import com.zalranor.detective.model.source.bean.signalbean.SignalProgressBean;
import com.zalranor.detective.model.source.response.BroadcastersResponse;
import com.zalranor.detective.model.source.response.LarpRoomPlaybookResponse;
import com.zalranor.detective.model.source.response.LiveRoomDetailResponse;
import com.zalranor.detective.model.source.response.LiveUserManager;
import com.zalranor.detective.module.live.livingroom.callbacks.LivingControlListener;
import com.zalranor.detective.module.live.livingroom.fragment.livinglarpefragment.adapter.PlayerAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * @desp 座位管理
 */

public class SeatManager {

    /**
     * The local user's id. It detects updates about the local user and is matched against the room
     * managers list.
     */
    private final String userId;
    //当前player持有的座位下表，以备退出时降麦
    private ArrayMap<String, Integer> indexByUid;
    //players的队列
    private List<String> uidList;
    /**
     * The same adapter whose data list this class edits directly. Most edits are followed by a
     * notify or rebind call, but the constructor's edits are not.
     */
    public final PlayerAdapter playerAdapter;
    //当前自己是否可以说话
    private BroadcastersResponse selfBroadcaster;


    private LivingControlListener listener;
    /**
     * Compared with equals() in isSelected, so a null selection matches no uid.
     */
    private String selectedUid;

    public void setListener(LivingControlListener listener) {
        this.listener = listener;
    }

    /**
     * Clears any existing data and adds seat 0 with an empty CharactersBean, so that the later
     * seat-0 lookups and setCharacters find a bean there. No notify call is made.
     */
    public SeatManager(String userId, PlayerAdapter playerAdapter) {
        this.userId = userId;
        indexByUid = new ArrayMap<>();
        uidList = new ArrayList<>();
        this.playerAdapter = playerAdapter;
        playerAdapter.getData().clear();
        LarpPlayerBean larpPlayerBean = new LarpPlayerBean(0);
        larpPlayerBean.setCharactersBean(new LarpRoomPlaybookResponse.PlaybookResponse.CharactersBean());//添加一个默认的
        playerAdapter.getData().add(larpPlayerBean);
    }

    /**
     * A List allows duplicates. removeUid removes only the first match, and getUidCount counts
     * every entry.
     */
    public boolean addUid(String pinyin) {
        return uidList.add(pinyin);
    }

    public boolean removeUid(String uid) {
        return uidList.remove(uid);
    }


    /**
     * The host is whoever occupies seat 0. An empty list or an empty seat 0 gives "".
     */
    public String getHostUid() {
        if (playerAdapter.getData().size() > 0) {
            BroadcastersResponse broadcaster = playerAdapter.getItem(0).getBroadcaster();
            if (broadcaster != null) {
                return broadcaster.getUid();
            } else {
                return "";
            }
        } else {
            return "";
        }
    }

    /**
     * Returns the first occupied seat whose character name equals the given name, scanning in list
     * order.
     */
    @Nullable
    public BroadcastersResponse findBroadcasterByName(String name) {
        if (playerAdapter == null || playerAdapter.getData() == null) {
            return null;
        }
        for (LarpPlayerBean larpPlayerBean : playerAdapter.getData()) {
            if (larpPlayerBean.getCharactersBean() != null && larpPlayerBean.getBroadcaster() != null) {
                if (larpPlayerBean.getCharactersBean().getName().equals(name)) {
                    return larpPlayerBean.getBroadcaster();
                }
            }
        }
        return null;
    }

    /**
     * -10 marks an unseated uid. getPlayerByUid, getPlayerItemByUid and isHostUid treat any
     * negative value as not seated.
     */
    public int getIndexByUid(String uid) {
        if (indexByUid.containsKey(uid)) {
            return indexByUid.get(uid);
        } else {
            return -10;//not seated
        }
    }

    public LarpPlayerBean getPlayerByUid(String uid) {
        int index = getIndexByUid(uid);
        if (index >= 0) {
            return playerAdapter.getItem(index);
        }
        return null;
    }

    public LarpPlayerBean getPlayerItemByUid(String uid) {
        int index = getIndexByUid(uid);
        if (index >= 0) {
            return playerAdapter.getItem(index);
        } else {
            return null;
        }
    }

    /**
     * True only for a uid recorded at seat 0.
     */
    public boolean isHostUid(String uid) {
        return getIndexByUid(uid) == 0;
    }

    public void setSelectedUid(String selectedUid) {
        this.selectedUid = selectedUid;
    }

    public boolean isSelected(String uid) {
        if (uid == null) return false;
        return uid.equals(selectedUid);
    }

    /**
     * True when the local user's id appears in the managers list. A null response, a null list or
     * an empty list gives false.
     */
    public boolean isUserManager(LiveRoomDetailResponse mLiveRoomDetailResponse) {
        if (mLiveRoomDetailResponse != null && mLiveRoomDetailResponse.getManagers() != null && mLiveRoomDetailResponse.getManagers().size() > 0) {
            for (LiveUserManager liveUserManager : mLiveRoomDetailResponse.getManagers()) {
                if (liveUserManager.getUser() != null && userId.equals(liveUserManager.getUser().getId())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Keyed by getUser().getId(), while updateBroadcasters keys the same map by getUid().
     */
    public void recordIndex(BroadcastersResponse broadcastersResponse) {
        indexByUid.put(broadcastersResponse.getUser().getId(), broadcastersResponse.getIdx());
    }

    /**
     * The seat is cleared and notified, and the uid is unmapped, only when oldIndex is within the
     * list. The listener update for the local user runs even when the index is out of range.
     */
    public void clearSeat(String closedUid, int oldIndex) {
        if (playerAdapter.getItemCount() > oldIndex) {
            playerAdapter.getItem(oldIndex).setBroadcaster(null);
            playerAdapter.notifyItemChanged(oldIndex);
            indexByUid.remove(closedUid);
        }
        //self
        if (closedUid.equals(userId)) {
            updateSelfBroadcaster((BroadcastersResponse) null);
        }
    }

    /**
     * An index of -1, an index past the seat list, a null item and an empty seat all count as
     * muted.
     */
    public boolean isMuted(String uid) {
        int index = getIndexByUid(uid);
        if (index == -1 || playerAdapter.getData().size() <= index) {
            return true;
        } else {
            LarpPlayerBean larpPlayerBean = playerAdapter.getItem(index);
            if (larpPlayerBean == null) {
                return true;
            } else {
                BroadcastersResponse broadcaster = larpPlayerBean.getBroadcaster();
                return broadcaster != null ? broadcaster.isIs_muted() : true;
            }
        }
    }


    /**
     * idx must be below the current seat count. An out-of-range idx shows an error toast and
     * changes nothing. rebindPosition redraws only the seat if it is on screen.
     */
    public void onBroadcasterJoined(BroadcastersResponse broadcastersResponse) {
        if (broadcastersResponse.getIdx() < playerAdapter.getData().size()) {
            playerAdapter.getData().get(broadcastersResponse.getIdx()).setBroadcaster(broadcastersResponse);
            playerAdapter.rebindPosition(broadcastersResponse.getIdx());
            recordIndex(broadcastersResponse);
            if (broadcastersResponse.getUser().getId().equals(userId)) {
                updateSelfBroadcaster(broadcastersResponse);
            }
        } else {
            ToastUtils.showToastResId(R.string.error_state);
        }
    }

    /**
     * Loading stays on while the local user is unseated or muted, and turns off only for a seated,
     * unmuted broadcaster.
     */
    private void updateSelfBroadcaster(BroadcastersResponse broadcastersResponse) {
        this.selfBroadcaster = broadcastersResponse;
        if (listener != null) {
            if (selfBroadcaster == null) {
                listener.setLoading(true);
            } else {
                if (selfBroadcaster.isIs_muted()) {
                    listener.setLoading(true);
                } else {
                    listener.setLoading(false);
                }
            }
        }
    }

    /**
     * Expects only seat 0 to be present, as after construction. Seat 0 keeps its bean and takes
     * the first character, and seats 1 to n-1 are appended. For example, five characters give five
     * seats.
     */
    public void setCharacters(List<LarpRoomPlaybookResponse.PlaybookResponse.CharactersBean> charactersBeanList) {
        List<LarpPlayerBean> larpPlayerBeans = playerAdapter.getData();
        int newSeatSize = charactersBeanList.size();
        if (newSeatSize > 0) {
            if (larpPlayerBeans.get(0) != null) {
                larpPlayerBeans.get(0).setCharactersBean(charactersBeanList.get(0));
            } else {
                ToastUtils.showToastResId(R.string.error_state);
                // Seat 0 must exist as a non-null bean. An empty list leaves the seats unchanged,
                // but the data is still passed to setNewData.
                throw new NullPointerException("index 0 is null");
            }
            for (int i = 1; i < newSeatSize; i++) {
                LarpPlayerBean newPlayerBean = new LarpPlayerBean(i);
                newPlayerBean.setCharactersBean(charactersBeanList.get(i));
                larpPlayerBeans.add(newPlayerBean);
            }
        }
        playerAdapter.setNewData(larpPlayerBeans);

    }

    /**
     * The bean's ready flag and progress are always updated. Only a progress label currently on
     * screen is redrawn, and other seats show the new values when next bound.
     */
    public void updateProgress(SignalProgressBean signalProgressBean) {
        LarpPlayerBean item = playerAdapter.getItem(signalProgressBean.getIdx());
        if (item == null) {
            return;
        }
        BroadcastersResponse broadcasterBean = item.getBroadcaster();
        if (broadcasterBean != null) {
            broadcasterBean.setIs_ready(signalProgressBean.isIs_ready());
            broadcasterBean.setProgress(signalProgressBean.getProgress());
            TextView textView = (TextView) playerAdapter.getViewByPosition(signalProgressBean.getIdx(), R.id.tv_player_state);
            if (textView != null) {
                playerAdapter.bindProgress(textView, broadcasterBean);
            }
        }
    }

    /**
     * Returns the idx of the first empty non-host seat in list order, or -1 when every player seat
     * is taken. Seat 0 is never offered.
     */
    public int getFreeSeatIndex() {
        for (LarpPlayerBean larpPlayerBean : playerAdapter.getData()) {
            if (larpPlayerBean.getIdx() == 0) {
                continue;
            }
            if (larpPlayerBean.getBroadcaster() == null) {
                return larpPlayerBean.getIdx();
            }
        }
        return -1;
    }

    public int getUidCount() {
        return uidList.size();
    }

    public void refreshSeat(int index) {
        playerAdapter.rebindPosition(index);
    }

    /**
     * Seats without an attached holder are skipped by rebindPosition and show their data when
     * bound.
     */
    public void refreshAllSeats() {
        int adapterCount = playerAdapter.getItemCount();
        for (int i = 0; i < adapterCount; i++) {
            playerAdapter.rebindPosition(i);
        }
    }

    /**
     * The local user's update reaches the listener even when its idx is out of range. Seats
     * missing from the list keep their old broadcaster, and a single notifyDataSetChanged runs
     * after the loop.
     */
    public void updateBroadcasters(List<BroadcastersResponse> broadcastersResponseList) {
        Iterator<BroadcastersResponse> iterator = broadcastersResponseList.iterator();
        int adapterCount = playerAdapter.getItemCount();
        while (iterator.hasNext()) {
            BroadcastersResponse broadcaster = iterator.next();
            if (userId.equals(broadcaster.getUid())) {
                updateSelfBroadcaster(broadcaster);
            }
            if (broadcaster.getIdx() >= 0 && broadcaster.getIdx() < adapterCount) {
                playerAdapter.getData().get(broadcaster.getIdx()).setBroadcaster(broadcaster);
                indexByUid.put(broadcaster.getUid(), broadcaster.getIdx());
            }
        }
        playerAdapter.notifyDataSetChanged();
    }

    public boolean containsUid(String userId) {
        return uidList.contains(userId);
    }
}
