/*
 * Declares the two sides of the cinematic screen: a presenter that submits a cinematic selection
 * and runs a confirm-button countdown, and a view that receives its presenter.
 */
package com.zalranor.detective.module.game.gaming.cinematic;

import android.widget.Button;

import com.zalranor.detective.DetectiveMessages;
import com.zalranor.detective.base.ResultCallback2;
import com.zalranor.detective.base.VoidCallback;

public interface CinematicContract {

    interface Presenter extends VoidCallback {

        void submitOption(DetectiveMessages.SubmitCinematicSelectionRequest request);

        void startCountdown(Button confirmBtn, int enterCdMs);
    }

    interface CinematicView extends ResultCallback2<Presenter> {
    }
}
