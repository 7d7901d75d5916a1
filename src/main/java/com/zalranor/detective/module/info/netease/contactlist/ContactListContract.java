/*
 * Pairs the contact list screen with its presenter. The view receives the follow list, search
 * results, the team option, the created team and user details. The presenter takes the loading,
 * search, team and friend requests.
 */
package com.zalranor.detective.module.info.netease.contactlist;

import com.zalranor.detective.base.ResultCallback2;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.source.bean.TeamCreateBean;
import com.zalranor.detective.model.source.response.FollowListItem;
import com.zalranor.detective.model.source.response.FollowListRes;
import com.zalranor.detective.model.source.response.TeamCreateResponse;
import com.zalranor.detective.model.source.response.TeamOption;
import com.zalranor.detective.model.source.response.UserDetailInfoResponse;

import java.util.List;

/**
 * 通讯录 Contract
 */
public interface ContactListContract {

    interface ContactListView extends ResultCallback2<ContactListPresenter> {

        void showFollowList(FollowListRes followListRes);

        void showSearchResult(List<FollowListItem> searchResult);

        void showTeamOption(TeamOption option);

        void onTeamCreated(TeamCreateResponse response);

        void showUserDetail(UserDetailInfoResponse userResponse);
    }

    interface ContactListPresenter extends VoidCallback {

        /**
         * pull is true for a pull-to-refresh, which leaves the online friends out of the top list.
         */
        void start(boolean pull);

        /**
         * srcFollowList is the list to filter; ContactListActivity passes its full list and a
         * trimmed, upper-cased keyword.
         */
        void searchFriends(List<FollowListItem> srcFollowList, String keyword);

        void loadDefaultTeam();

        /**
         * ContactListActivity calls this only in team mode, with the ids of the picked friends.
         */
        void createTeam(TeamCreateBean param);

        void addFriend(String uid);
    }
}
