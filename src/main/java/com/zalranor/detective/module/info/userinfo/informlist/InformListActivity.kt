/*
 * Shows the notice categories as tabs over a pager, one list page per category, with a toolbar
 * whose back button closes the screen.
 */
package com.zalranor.detective.module.info.userinfo.informlist

import android.content.Context
import android.content.Intent
import android.view.View
import com.netease.nim.uikit.common.ui.widget.CommonToolBar
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseActivity
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.common.CommonAdapter
import com.zalranor.detective.module.info.userinfo.informlist.fragments.InformListFragment
import kotlinx.android.synthetic.main.activity_inform_list.*

/**
 * 通知: one page per notice category (1 system, 2 dynamics, 3 gifts, 4 invitations).
 */
class InformListActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_inform_list

    override fun initView() {
        ctbToolbar.setCommonClickListener(object : CommonToolBar.CommonClickListener() {
            override fun onBack(v: View?) {
                finish()
            }
        })
    }

    override fun initData() {
        val titles = resources.getStringArray(R.array.inform_categories).toList()
        // Category numbers start at 1, so the first title in the string array gets category 1 and
        // a four-title array gives 1 to 4; the array's order must follow the categories'.
        val fragments = titles.indices.map { InformListFragment.newInstance(it + 1) }
        vpInforms.adapter = CommonAdapter(supportFragmentManager, fragments, titles)
        tlInforms.setupWithViewPager(vpInforms)
    }

    // No presenter, so nothing is disposed for this screen.
    override fun getPresenter(): VoidCallback? = null

    companion object {
        @JvmStatic
        fun createIntent(context: Context?): Intent = Intent(context, InformListActivity::class.java)
    }
}
