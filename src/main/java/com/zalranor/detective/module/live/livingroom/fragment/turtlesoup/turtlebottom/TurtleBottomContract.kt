package com.zalranor.detective.module.live.livingroom.fragment.turtlesoup.turtlebottom

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback

/**
 * The view receives its presenter through ResultCallback2. The presenter exposes only dispose
 * from VoidCallback.
 */
interface TurtleBottomContract {

    interface TurtleBottomView : ResultCallback2<TurtleBottomPresenter>

    interface TurtleBottomPresenter : VoidCallback

}
