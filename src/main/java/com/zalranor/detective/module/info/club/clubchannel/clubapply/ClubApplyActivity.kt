/*
 * Hosts the club application screen by opening a ClubApplyFragment inside the flContainer view.
 * newIntent puts the club id into the intent under EXTRA_CLUB_ID. initData reads the id back and
 * passes it to the fragment. The toolbar's back button calls onBackPressed, and the activity
 * supplies no presenter.
 */
package com.zalranor.detective.module.info.club.clubchannel.clubapply

import android.content.Context
import android.content.Intent
import android.view.View

import com.blankj.utilcode.util.FragmentUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseActivity
import com.zalranor.detective.base.VoidCallback
import com.netease.nim.uikit.common.ui.widget.CommonToolBar

class ClubApplyActivity : BaseActivity() {

    companion object {

        /**
         * newIntent writes this key and initData reads it, so the fragment gets the id only when
         * the activity is started through newIntent.
         */
        private const val EXTRA_CLUB_ID = "clubId"

        fun newIntent(context: Context, clubId: String): Intent {
            val intent = Intent(context, ClubApplyActivity::class.java)
            intent.putExtra(EXTRA_CLUB_ID, clubId)
            return intent
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_club_apply
    }

    override fun getPresenter(): VoidCallback? {
        return null
    }

    override fun initView() {
        findViewById<CommonToolBar>(R.id.ctbToolbar).setCommonClickListener(object :CommonToolBar.CommonClickListener() {
            override fun onBack(v: View?) {
                onBackPressed()
            }
        })
    }

    override fun initData() {
        // The id is read with getStringExtra, so the fragment receives null if the extra was never
        // set.
        FragmentUtils.add(
                supportFragmentManager,
                ClubApplyFragment.newInstance(intent.getStringExtra(EXTRA_CLUB_ID)),
                com.netease.nim.uikit.R.id.flContainer
        )
    }
}
