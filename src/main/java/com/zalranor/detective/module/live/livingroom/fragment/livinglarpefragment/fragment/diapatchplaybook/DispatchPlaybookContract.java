/*
 * Links the playbook dispatch screen to its presenter: the presenter loads a room's story groups
 * and dispatches one story, and the view shows the groups and reacts to a successful dispatch.
 */
package com.zalranor.detective.module.live.livingroom.fragment.livinglarpefragment.fragment.diapatchplaybook;

import android.view.View;

import com.zalranor.detective.ApiRequests;
import com.zalranor.detective.base.ResultCallback2;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.source.response.rpc.HostStoryResponse;

public interface DispatchPlaybookContract {

    interface DispatchPlaybookView extends ResultCallback2<DispatchPlaybookPresenter> {

        void showStoryGroups(HostStoryResponse dispatchWordResponse, String groupName);

        void onDispatchSuccess(HostStoryResponse.StoryItem item);
    }

    interface DispatchPlaybookPresenter extends VoidCallback {

        /**
         * groupName is handed on to showStoryGroups unchanged.
         */
        void loadStoryGroups(ApiRequests.StoryListRequest request, String groupName);

        /**
         * view is the clicked control; the implementation disables it while the request runs.
         */
        void dispatchStory(ApiRequests.DispatchRequest request, HostStoryResponse.StoryItem item, View view);
    }

}
