/*
 * Declares the place dialog's view and presenter pair: the presenter requests a place's ability
 * list and shares its DisposableHolder, and the view renders the response.
 */
package com.zalranor.detective.module.game.gaming.place;

import com.velvivik.base.utils.nethelper.DisposableHolder;
import com.zalranor.detective.DetectiveMessages;
import com.zalranor.detective.base.ResultCallback2;
import com.zalranor.detective.base.VoidCallback;

public interface PlaceContract {
    interface PlaceView extends ResultCallback2<PlacePresenterContract> {
        void showPlaces(DetectiveMessages.AbilityListResponse response);
    }

    interface PlacePresenterContract extends VoidCallback {
        void loadPlaces(DetectiveMessages.GetPlaceAbilityListRequest request);
        /**
         * The view passes this holder to ButtonStateUtils for each button it builds.
         */
        DisposableHolder getNetHelper();
    }
}
