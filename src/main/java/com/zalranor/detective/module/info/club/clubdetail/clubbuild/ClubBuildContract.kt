/*
 * Pairs a dialog view, which receives its presenter and is told when an upgrade succeeds, with a
 * presenter that upgrades a build by id.
 */
package com.zalranor.detective.module.info.club.clubdetail.clubbuild

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback

interface ClubBuildContract {
    interface View2 : ResultCallback2<Presenter> {
        fun onUpgradeSuccess()
    }

    interface Presenter : VoidCallback {
        fun upgradeBuild(buildId: String)
    }
}
