/*
 * Pairs the place management dialog's view and presenter: the presenter loads a room's places and
 * switches visibility or survey for one place or for all of them, and the view shows the list,
 * reloads it or replaces one row.
 */
package com.zalranor.detective.module.live.livingroom.fragment.livinglarpefragment.fragment.placemanage;

import com.zalranor.detective.ApiRequests.AllSurveyRequest;
import com.zalranor.detective.ApiRequests.AllVisibleRequest;
import com.zalranor.detective.ApiRequests.ManagedPlace;
import com.zalranor.detective.ApiRequests.PlaceListRequest;
import com.zalranor.detective.ApiRequests.PlaceListResponse;
import com.zalranor.detective.ApiRequests.SkillSwitchRequest;
import com.zalranor.detective.ApiRequests.VisibleSwitchRequest;
import com.zalranor.detective.base.ResultCallback2;
import com.zalranor.detective.base.VoidCallback;

public interface PlaceManageContract {
    interface PlaceManageView extends ResultCallback2<PlaceManagePresenter> {

        void showPlaces(PlaceListResponse placeListResponse);

        void reload();

        /**
         * position is a row of the view's list; the fragment ignores a position at or beyond its
         * current row count.
         */
        void updatePlace(ManagedPlace data, int position);
    }

    interface PlaceManagePresenter extends VoidCallback {

        void loadPlaces(PlaceListRequest build);

        void toggleVisible(VisibleSwitchRequest build, int position);

        void toggleSkill(SkillSwitchRequest build, int position);

        void setAllSurveyEnabled(AllSurveyRequest build);

        void setAllVisible(AllVisibleRequest build);
    }
}
