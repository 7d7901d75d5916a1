/*
 * Hosts a single UserSoupFragment in flContainer under a toolbar whose back action closes the
 * screen and whose right image opens SoupEditActivity. When that editor returns RESULT_OK, each
 * hosted fragment gets reload(), so the list refreshes after an edit.
 */
package com.zalranor.detective.module.live.livingroom.fragment.turtlesoup.usersoup

import android.content.Context
import android.content.Intent
import android.view.View
import com.blankj.utilcode.util.FragmentUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseActivity
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.module.live.livingroom.fragment.turtlesoup.soupcreate.SoupEditActivity
import com.netease.nim.uikit.common.ui.widget.CommonToolBar
import kotlinx.android.synthetic.main.activity_user_soup.*

class UserSoupActivity : BaseActivity() {

    // Holds the hosted fragments as Reloadable so onActivityResult can refresh them; initData adds
    // the only entry.
    private var fragments = ArrayList<Reloadable>()

    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, UserSoupActivity::class.java)
        }
    }

    override fun getPresenter(): VoidCallback? = null

    override fun getLayoutId() = R.layout.activity_user_soup

    override fun initView() {
        ctbToolbar.setCommonClickListener(object : CommonToolBar.CommonClickListener() {
            override fun onBack(v: View?) {
                onBackPressed()
            }

            override fun onRightImgAction(v: View?) {
                super.onRightImgAction(v)
                // Request code 142 must match the check in onActivityResult.
                startActivityForResult(SoupEditActivity.createIntent(this@UserSoupActivity), 142)
            }
        })
    }

    override fun initData() {
        UserSoupFragment.newInstance().let {
            fragments.add(it)
            FragmentUtils.add(supportFragmentManager, it, R.id.flContainer)
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled editor or any other request code leaves the fragments untouched.
        if (requestCode == 142 && resultCode == RESULT_OK) {
            fragments.forEach { it.reload() }
        }
    }
}
