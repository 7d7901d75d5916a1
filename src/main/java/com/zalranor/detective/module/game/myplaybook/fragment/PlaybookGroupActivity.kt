/*
 * Hosts a single playbook list fragment under a toolbar. createIntent stores the group param and
 * the title as extras, and initData reads them back and adds a fragment built from the param into
 * the container.
 */
package com.zalranor.detective.module.game.myplaybook.fragment

import android.content.Context
import android.content.Intent
import android.view.View
import com.blankj.utilcode.util.FragmentUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseActivity
import com.zalranor.detective.base.VoidCallback
import com.netease.nim.uikit.common.ui.widget.CommonToolBar
import kotlinx.android.synthetic.main.activity_my_playbook_group.*

class PlaybookGroupActivity : BaseActivity() {
    override fun initView() {
        ctbToolbar.setCommonClickListener(object : CommonToolBar.CommonClickListener() {
            // The toolbar's back button acts like the system back key.
            override fun onBack(view: View?) {
                onBackPressed()
            }

        })
    }

    override fun initData() {
        // Missing extras fall back to an empty string, so a bare intent shows an empty title and
        // passes an empty param to the fragment.
        ctbToolbar.setTitle(intent.getStringExtra("title") ?: "")
        val param = intent.getStringExtra("param") ?: ""
        // The fragment is added to the container as a group list; the activity has
        // no presenter of its own.
        FragmentUtils.add(supportFragmentManager, MyPlaybookFragment.newInstanceWithGroup(0, param, 1, true), com.netease.nim.uikit.R.id.flContainer)
    }

    override fun getPresenter(): VoidCallback? {
        return null
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_my_playbook_group
    }

    companion object {
        /**
         * These extra keys must match the ones initData reads.
         */
        fun createIntent(context: Context, param: String,title:String): Intent {
            val intent =  Intent(context, PlaybookGroupActivity::class.java)
            intent.putExtra("param",param)
            intent.putExtra("title",title)
            return intent
        }
    }

}
