/*
 * Gives the dialog a build looked up by id, says whether upgrading is allowed, and is called back
 * after a successful upgrade.
 */
package com.zalranor.detective.module.info.club.clubdetail.clubbuild

import com.zalranor.detective.model.source.response.ClubBuildItem

interface ClubBuildProvider {
    //根据idFind build
    fun findBuild(buildId: String): ClubBuildItem?
    //能否升级
    fun canUpgrade(): Boolean

    //升级之后
    fun onDialogDismissed()
}
