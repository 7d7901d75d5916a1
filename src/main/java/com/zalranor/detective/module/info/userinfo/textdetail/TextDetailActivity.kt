/*
 * Shows a full text under a given title, both passed in through the intent, with a back button.
 */
package com.zalranor.detective.module.info.userinfo.textdetail

import android.content.Context
import android.content.Intent
import android.view.View
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseActivity
import com.zalranor.detective.base.VoidCallback
import com.netease.nim.uikit.common.ui.widget.CommonToolBar
import kotlinx.android.synthetic.main.activity_text_detail.*

/**
 * The whole of a text cut short on the screen before (an album description), under that screen's title.
 */
class TextDetailActivity : BaseActivity() {

    companion object {
        private const val EXTRA_TEXT = "text"
        private const val EXTRA_TITLE = "title"

        @JvmStatic
        fun newIntent(context: Context, text: String, title: CharSequence?): Intent {
            return Intent(context, TextDetailActivity::class.java).apply {
                putExtra(EXTRA_TEXT, text)
                // A null title is allowed; initData then shows an empty toolbar title.
                putExtra(EXTRA_TITLE, title)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_text_detail
    }

    override fun initView() {
        ctbToolbar.setCommonClickListener(object : CommonToolBar.CommonClickListener() {
            override fun onBack(v: View?) {
                onBackPressed()
            }
        })
    }

    override fun initData() {
        // Reading it as a CharSequence matches how newIntent stores it, then toString turns it
        // into plain text for the toolbar.
        ctbToolbar.setTitle(intent.getCharSequenceExtra(EXTRA_TITLE)?.toString() ?: "")
        // If no text extra was given, the content is left empty.
        tvContent.text = intent.getStringExtra(EXTRA_TEXT)
    }

    override fun getPresenter(): VoidCallback? {
        // No presenter, so there is nothing for the base screen to dispose.
        return null
    }
}
