/*
 * Shows the user's teams by hosting one TeamsFragment in fl_teams, with a toolbar whose back
 * action closes the screen. Its class name is also the from value that switches
 * ContactListActivity into team creation.
 */
package com.zalranor.detective.module.info.playbookchat.myteam

import android.content.Context
import android.content.Intent
import android.view.View
import com.netease.nim.uikit.common.ui.widget.CommonToolBar
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseActivity
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.module.info.followlist.teams.TeamsFragment

/**
 * 我的群组: the teams the user belongs to, one tap opens the team chat.
 */
class MyTeamsActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_my_teams

    override fun initView() {
        findViewById<CommonToolBar>(R.id.ctb_toolbar).setCommonClickListener(object : CommonToolBar.CommonClickListener() {
            override fun onBack(v: View?) {
                finish()
            }
        })
    }

    override fun initData() {
        // After recreation the fragment manager restores the TeamsFragment already in fl_teams, so
        // a new one is added only when the container is empty.
        if (supportFragmentManager.findFragmentById(R.id.fl_teams) == null) {
            supportFragmentManager.beginTransaction().add(R.id.fl_teams, TeamsFragment.newInstance()).commit()
        }
    }

    override fun getPresenter(): VoidCallback? = null

    companion object {
        /**
         * The flag the callers pass (false) is not read by this list.
         */
        @JvmStatic
        fun createIntent(context: Context?, flag: Boolean): Intent {
            return Intent(context, MyTeamsActivity::class.java)
        }
    }
}
