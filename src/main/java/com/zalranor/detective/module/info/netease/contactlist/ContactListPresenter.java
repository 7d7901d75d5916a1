/*
 * Builds the contact screen's data and forwards each result to the view. Team creation, team
 * options, user lookup, the sorted mutual-follow list and keyword search each run as an RxJava
 * request. Every subscription is registered in one holder, so dispose() can cancel them together.
 * Searches also keep their own handle, so a new search cancels the one before it. The list load
 * zips mutual follows with friend relations, adds an alias, index letter, online state and
 * relation to each entry, and builds a letter index plus a '*' group of online friends shown on
 * top.
 */
package com.zalranor.detective.module.info.netease.contactlist;

import android.text.TextUtils;
import android.util.ArrayMap;

import androidx.annotation.Nullable;

import com.velvivik.base.utils.nethelper.DisposableHolder;
import com.velvivik.base.utils.nethelper.RxSchedulers;
import com.github.promeg.pinyinhelper.Pinyin;
import com.zalranor.detective.model.net.BaseObserver;
import com.zalranor.detective.model.net.CallbackObserver;
import com.zalranor.detective.model.source.bean.TeamCreateBean;
import com.zalranor.detective.model.source.remote.FollowRemoteSource;
import com.zalranor.detective.model.source.remote.RelationRemoteSource;
import com.zalranor.detective.model.source.remote.TeamRemoteSource;
import com.zalranor.detective.model.source.remote.UserRemoteDataSource;
import com.zalranor.detective.model.source.remote2.FollowRepository;
import com.zalranor.detective.model.source.remote2.RelationRepository;
import com.zalranor.detective.model.source.remote2.TeamRepository;
import com.zalranor.detective.model.source.remote2.UserDataSource;
import com.zalranor.detective.model.source.response.AllFriendRelationResponse;
import com.zalranor.detective.model.source.response.FollowListItem;
import com.zalranor.detective.model.source.response.FollowListRes;
import com.zalranor.detective.model.source.response.FriendRelationItem;
import com.zalranor.detective.model.source.response.TeamCreateResponse;
import com.zalranor.detective.model.source.response.TeamOption;
import com.zalranor.detective.model.source.response.UserDetailInfoResponse;
import com.zalranor.detective.utils.netease.NimClientUtils;
import com.netease.nim.uikit.api.model.main.OnlineStateBean;
import com.netease.nim.uikit.api.model.main.OnlineStateCode;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * 通讯录 Presenter
 */
public class ContactListPresenter implements ContactListContract.ContactListPresenter {

    /**
     * Receives every result; the constructor also registers this presenter on it through
     * setPresenter.
     */
    private ContactListContract.ContactListView view;

    /**
     * Collects every subscription so dispose() can cancel all pending requests at once.
     */
    private DisposableHolder disposables;
    /**
     * Repositories obtained once in the constructor and used by the request methods below.
     */
    private UserDataSource userRepository;
    private RelationRepository friendRepository;
    private TeamRepository teamRepository;
    private FollowRepository followRepository;
    //cache friend relation
    private ArrayMap<String, FriendRelationItem> relationCache;
    //搜索操作订阅
    private io.reactivex.disposables.Disposable searchDisposable;

    /**
     * The view must be non-null, because setPresenter is called on it at once; all fields are set
     * here, so any request method can run right after construction.
     */
    public ContactListPresenter(ContactListContract.ContactListView contactListView) {
        followRepository = FollowRepository.Companion.setInstance(new FollowRemoteSource());
        relationCache = new ArrayMap<>();
        searchDisposable = null;

        this.view = contactListView;
        this.view.setPresenter(this);

        disposables = new DisposableHolder();
        userRepository = UserDataSource.getInstance(new UserRemoteDataSource());
        friendRepository = RelationRepository.Companion.getInstance(new RelationRemoteSource());
        teamRepository = TeamRepository.Companion.getInstance(new TeamRemoteSource());
    }

    @Override
    public void dispose() {
        // Cancels every subscription the request methods added, including the list load and any
        // running search.
        disposables.dispose();
    }

    @Override
    public void createTeam(TeamCreateBean param) {
        // The subscription is added to disposables in onSubscribe so dispose() can cancel team
        // creation; the response goes straight to view.onTeamCreated.
        Observable<TeamCreateResponse> task = teamRepository.createTeam(param);
        task.compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver<TeamCreateResponse>(view) {

                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        super.onSubscribe(d);
                        disposables.addDisposable(d);
                    }

                    @Override
                    public void onNext(TeamCreateResponse teamCreateResponse) {
                        view.onTeamCreated(teamCreateResponse);
                    }
                });
    }

    @Override
    public void loadDefaultTeam() {
        Observable<TeamOption> task = teamRepository.getTeamVolume();
        task.compose(RxSchedulers.ioToMainThread())
                .subscribe(new CallbackObserver<TeamOption>(disposables, view) {
                    @Override
                    public void onNext(TeamOption option) {
                        view.showTeamOption(option);
                    }
                });
    }

    @Override
    public void addFriend(String uid) {
        // Fetches the detail info for uid and passes it to view.showUserDetail.
        Observable<UserDetailInfoResponse> task = userRepository.getUserInfo(uid);
        task.compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver<UserDetailInfoResponse>(view) {
                    @Override
                    public void onNext(UserDetailInfoResponse userResponse) {
                        view.showUserDetail(userResponse);
                    }

                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        super.onSubscribe(d);
                        disposables.addDisposable(d);
                    }
                });
    }

    /**
     * Cache-first lookup of uid's relation. A cache hit is removed from the cache and returned. On
     * a miss, source is scanned from the start and every non-matching item before the match is
     * cached, so uids that come earlier in source are later served from the cache. Example: with
     * source [a, b, c], looking up c caches a and b, and a later lookup of a hits the cache.
     * Returns null when uid is in neither the cache nor source.
     */
    @Nullable
    private FriendRelationItem findRelation(String uid, List<FriendRelationItem> source) {
        FriendRelationItem relationItem = relationCache.get(uid);
        if (null != relationItem) {
            return relationCache.remove(uid);
        }
        for (FriendRelationItem item : source) {
            if (item.getUid().equals(uid)) {
                return item;
            } else {
                relationCache.put(item.getUid(), item);
            }
        }
        return null;
    }

    /**
     * Index letter for a nickname. An empty or null name gives '#'. A Chinese first character
     * gives the upper-case first letter of its pinyin. An ASCII letter is upper-cased, so "alice"
     * gives 'A'. Anything else, such as a digit, gives '#'.
     */
    private Character letterOf(String nickName) {
        if (TextUtils.isEmpty(nickName)) {
            return '#';
        }
        char displayChar = nickName.charAt(0);
        String c = String.valueOf(nickName.charAt(0));
        if (Pinyin.isChinese(displayChar)) {
            String firstLetter = Pinyin.toPinyin(displayChar)
                    .substring(0, 1);
            firstLetter = firstLetter.toUpperCase();
            return firstLetter.toCharArray()[0];
        } else if (c.matches("[a-zA-Z]")) {
            c = c.toUpperCase();
            return c.toCharArray()[0];
        } else {
            return '#';
        }
    }

    @Override
    public void start(boolean pull) {
        Observable<FollowListRes> followListTask = followRepository.getMutualFollows()
                .compose(RxSchedulers.ioToMainThread());
        Observable<AllFriendRelationResponse> friendRelationTask = friendRepository.getFriendRelations()
                .compose(RxSchedulers.ioToMainThread());
        // zip waits for both requests and combines their results in pairs; if either request
        // fails, the combined stream fails and no list reaches the view.
        Observable<FollowListRes> combineTask = Observable.zip(followListTask, friendRelationTask,
                new io.reactivex.functions.BiFunction<FollowListRes, AllFriendRelationResponse, FollowListRes>() {

                    @Override
                    public FollowListRes apply(FollowListRes followListRes, AllFriendRelationResponse allFriendRelationResponse) throws Exception {
                        // The cache is rebuilt from this response's relations, so entries left
                        // over from an earlier load do not mix into this one.
                        relationCache.clear();
                        Iterator<FollowListItem> iterator = followListRes.getItems().iterator();
                        List<FollowListItem> topList = new ArrayList<>();
                        List<String> letterList = new ArrayList<>();
                        while (iterator.hasNext()) {
                            FollowListItem item = iterator.next();
                            //1、好友状态
                            item.setFriend(true);
                            //2、别名
                            String alias = NimClientUtils.getFriendAlias(item.getId());
                            item.setFriendAlias(alias);
                            //3、昵称首字母
                            Character letter = letterOf(item.getNickname());
                            item.setLetter(letter);
                            //4、在线状态
                            OnlineStateBean onlineState = NimClientUtils.getOnlineState(item.getId());
                            item.setOnlineState(onlineState);
                            //5、好友关系
                            FriendRelationItem relation = findRelation(item.getId(), allFriendRelationResponse.getItems());
                            // A follow with no matching relation keeps whatever relation it
                            // already had.
                            if (null != relation) {
                                item.setRelation(relation);
                            }
                            //如果下拉刷新，不放入 topList
                            if (!pull && onlineState.getOnlineStatus() != OnlineStateCode.Offline.getValue() && !TextUtils.isEmpty(onlineState.getDisplayContent())) {
                                //克隆一个副本放入 topList，副本 letter 为固定值 *
                                FollowListItem copyItem = item.copy(item.getAvatar(), item.getFollow_status(), item.getGender(), item.getId(), item.getMotto(), item.getNickname());
                                // copy() takes only the constructor fields, so the relation,
                                // friend flag, alias and online state are copied by hand. The
                                // copy's '*' letter leaves the original's letter intact for its
                                // own section.
                                copyItem.setRelation(item.getRelation());
                                copyItem.setFriend(item.isFriend());
                                copyItem.setFriendAlias(item.getFriendAlias());
                                //好友在线逻辑（放在最上面显示）
                                copyItem.setLetter('*');
                                //在线状态
                                copyItem.setOnlineState(item.getOnlineState());

                                // Copies go to topList, not into the list being iterated, so they
                                // stay out of the letter sort and are placed in front afterwards.
                                topList.add(copyItem);
                                //把副本的字母 * 加入字母表
                                if (!letterList.contains(String.valueOf(copyItem.getLetter()))) {
                                    letterList.add(String.valueOf(copyItem.getLetter()));
                                }
                            }
                            // letterList holds each letter once, in first-seen order until it is
                            // sorted.
                            if (!letterList.contains(String.valueOf(item.getLetter()))) {
                                letterList.add(String.valueOf(item.getLetter()));
                            }
                        }
                        //排序字母表
                        Collections.sort(letterList, new Comparator<String>() {
                            @Override
                            public int compare(String o1, String o2) {
                                // '*' is compared as '!', which comes before '#' and 'A'–'Z' in
                                // ASCII, so the order becomes *, #, then A to Z; for example, [B,
                                // *, #, A] sorts to [*, #, A, B].
                                String compare1 = o1.equals("*") ? "!" : o1;
                                String compare2 = o2.equals("*") ? "!" : o2;
                                return compare1.compareTo(compare2);
                            }
                        });
                        //排序列表成员
                        Collections.sort(followListRes.getItems(), new Comparator<FollowListItem>() {
                            @Override
                            public int compare(FollowListItem o1, FollowListItem o2) {
                                // Uses the same mapping as the letter index. No '*' copies are in
                                // this list yet, so this puts '#' first, then A to Z.
                                // Collections.sort is stable, so entries with equal letters keep
                                // the order the server returned.
                                char compare1 = o1.getLetter() == '*' ? '!' : o1.getLetter();
                                char compare2 = o2.getLetter() == '*' ? '!' : o2.getLetter();
                                return compare1 - compare2;
                            }
                        });


                        followListRes.setLetterList(letterList);
                        // Online copies are prepended after sorting, so the '*' group stays on top
                        // in server order.
                        followListRes.getItems()
                                .addAll(0, topList);
                        return followListRes;
                    }
                });
        combineTask.compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver<FollowListRes>(view) {

                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d, boolean loading) {
                        super.onSubscribe(d, loading);
                        // Registering the zipped stream's subscription means dispose() also
                        // cancels both underlying requests.
                        disposables.addDisposable(d);
                    }

                    @Override
                    public void onNext(FollowListRes followListRes) {
                        view.showFollowList(followListRes);
                    }
                });
    }

    /**
     * 判断 source 或其拼音是否包含 target
     */
    private boolean matchesKeyword(String source, String target) {
        // The raw text is checked first and case-sensitively, so a literal substring matches
        // without any pinyin conversion.
        if (source.contains(target)) {
            return true;
        }
        // Each character is converted and joined with no separator, then upper-cased. The keyword
        // itself is not converted, so only an upper-case keyword can match through pinyin; a
        // pinyin starting with ZHANG matches "ZHA" but not "zha".
        String sourcePinyin = Pinyin.toPinyin(source, "");
        if (sourcePinyin.toUpperCase()
                .contains(target)) {
            return true;
        }
        return false;
    }

    @Override
    public void searchFriends(final List<FollowListItem> srcFollowList, final String keyword) {
        // Cancels a still-running earlier search, so a slow earlier result cannot overwrite the
        // result for the latest keyword.
        if (null != searchDisposable && !searchDisposable.isDisposed()) {
            searchDisposable.dispose();
        }
        Observable<List<FollowListItem>> searchFirendTask = Observable.create(new ObservableOnSubscribe<List<FollowListItem>>() {

            @Override
            public void subscribe(ObservableEmitter<List<FollowListItem>> e) throws Exception {
                // The alias is tried first, and the nickname only when the alias is empty or
                // misses, so each item is added at most once. An empty keyword matches every item
                // that has a non-empty alias or nickname.
                Iterator<FollowListItem> iterator = srcFollowList.iterator();
                List<FollowListItem> searchFriendResult = new ArrayList<>();
                while (iterator.hasNext()) {
                    FollowListItem item = iterator.next();
                    String alias = item.getFriendAlias();
                    String originName = item.getNickname();
                    if (!TextUtils.isEmpty(alias) && matchesKeyword(alias, keyword)) {
                        searchFriendResult.add(item);
                    } else if (!TextUtils.isEmpty(originName) && matchesKeyword(originName, keyword)) {
                        searchFriendResult.add(item);
                    }
                }
                // Emits one list, possibly empty, then completes.
                e.onNext(searchFriendResult);
                e.onComplete();
            }
        });
        searchFirendTask.compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver<List<FollowListItem>>(view) {
                    @Override
                    public void onNext(List<FollowListItem> searchResult) {
                        view.showSearchResult(searchResult);
                    }

                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        super.onSubscribe(d, false);
                        disposables.addDisposable(d);
                        // Saving the handle lets the next call cancel this search; it is also in
                        // disposables, so dispose() stops it too.
                        searchDisposable = d;
                    }

                });
    }
}
