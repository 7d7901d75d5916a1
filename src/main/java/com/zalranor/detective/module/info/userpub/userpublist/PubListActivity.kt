/*
 * Hosts a PlazaDynamicFragment in flContainer and passes it a fixed 6 and the extraType from the
 * launch intent. For extraType 1, which is also the default when the extra is missing, the toolbar
 * gets a right action. That action opens this same screen again with extraType 2. Other types show
 * no right action, so the listener's right-text handler has nothing to trigger.
 */
package com.zalranor.detective.module.info.userpub.userpublist

import android.content.Context
import android.content.Intent
import android.view.View
import com.blankj.utilcode.util.FragmentUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseActivity
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.module.plaza.dynamiclist.PlazaDynamicFragment
import com.netease.nim.uikit.common.ui.widget.CommonToolBar
import kotlinx.android.synthetic.main.activity_pub_dynamic_list.*

class PubListActivity : BaseActivity() {

    override fun initView() {
        ctbToolbar.setCommonClickListener(object : CommonToolBar.CommonClickListener() {
            override fun onBack(view: View?) {
                onBackPressed()
            }

            override fun onRightTextAction(view: View?) {
                super.onRightTextAction(view)
                // Stacks a new instance of this screen, so going back returns to the type-1 list.
                startActivity(createIntent(this@PubListActivity, 2))
            }
        })
    }

    override fun initData() {
        val extraType = intent.getIntExtra("extraType", 1)
        FragmentUtils.add(
            supportFragmentManager,
            PlazaDynamicFragment.newInstance(
                6,
                extraType
            ).apply {
                // Set inside apply, before FragmentUtils.add attaches the fragment.
                setLazyLoad(false)
            },
            R.id.flContainer
        )
        // Only the type-1 screen gets the right action; the type-2 screen it opens has none.
        if (extraType == 1) {
            ctbToolbar.setRightAction(getString(R.string.shout_record))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_pub_dynamic_list
    }

    override fun getPresenter(): VoidCallback? {
        return null
    }

    companion object {
        fun createIntent(context: Context, extraType: Int): Intent {
            val intent = Intent(context, PubListActivity::class.java)
            intent.putExtra("extraType", extraType)
            return intent
        }
    }
}
