package com.zalranor.detective.view.pullzoomcoordianatelayout;

/**
 * What a ZoomHeaderCoordinatorLayout asks and tells its screen while the header is pulled.
 */
public abstract class PullZoomListener {
    /**
     * Whether a downward pull may zoom the header now (e.g. the app bar is fully expanded).
     */
    public abstract boolean isReadyForPullStart();

    public abstract void onPullZooming(int currentHeight);

    public abstract void onPullZoomEnd();
}
