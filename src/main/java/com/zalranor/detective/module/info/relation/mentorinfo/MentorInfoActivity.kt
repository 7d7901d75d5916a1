/*
 * Shows a user's mentor page and picks which fragment fills the container. The caller builds the
 * intent with createIntent, passing a uid and a type. Type 1 adds the apprentice fragment at once
 * under a fixed title. Any other type asks the presenter for a status, and showMentorStatus then
 * picks the fragment from its to_page value. The presenter comes from initData and reaches this
 * class through setPresenter before loadStatus is called.
 */
package com.zalranor.detective.module.info.relation.mentorinfo

import android.content.Context
import android.content.Intent
import android.view.View
import com.blankj.utilcode.util.FragmentUtils
import com.velvivik.base.UserPreferences
import com.velvivik.base.ApiUrls
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseActivity
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.response.MentorStatusResponse
import com.zalranor.detective.module.info.relation.mentorinfo.fragment.apprentice.ApprenticeFragment
import com.zalranor.detective.module.info.relation.mentorinfo.fragment.mentor.MentorFragment
import com.zalranor.detective.module.playbook.playBookListPage.CommonWebViewActivity
import com.netease.nim.uikit.common.ui.widget.CommonToolBar
import kotlinx.android.synthetic.main.activity_mentor_info.*

class MentorInfoActivity : BaseActivity(), MentorInfoContract.View2 {

    // Read from the "uid" extra and falls back to an empty string when the extra is absent.
    private var uid: String = ""
    // True only when the uid matches the logged-in user's id; it is passed on to
    // ApprenticeFragment.
    private var isSelf: Boolean = false
    override fun getLayoutId() = R.layout.activity_mentor_info
    private var presenter: MentorInfoContract.Presenter? = null

    override fun initView() {
        ctbToolbar.setCommonClickListener(object : CommonToolBar.CommonClickListener() {
            override fun onBack(v: View?) {
                onBackPressed()
            }

            override fun onRightImgAction(v: View?) {
                super.onRightImgAction(v)
                startActivity(
                    CommonWebViewActivity.createIntent(
                        this@MentorInfoActivity,
                        ApiUrls.getWebUrl("/rules/mentor")
                    )
                )
            }
        })
    }

    override fun initData() {
        // The presenter's init block calls setPresenter, which fills the presenter field, so this
        // line must run before loadStatus below or that call would be skipped by the safe call.
        MentorInfoPresenter(this)
        uid = intent.getStringExtra("uid") ?: ""
        isSelf = UserPreferences.getInstance().userId == uid
        // Every type except 1, including the default 0 when no extra was set, goes through the
        // status request.
        if (intent.getIntExtra("type", 0) != 1) {
            presenter?.loadStatus(uid)
        } else {
            ctbToolbar.setTitle("师徒任务")
            FragmentUtils.add(
                supportFragmentManager,
                ApprenticeFragment.newInstance(uid, isSelf),
                com.netease.nim.uikit.R.id.flContainer
            )
        }
    }

    override fun showMentorStatus(response: MentorStatusResponse) {
        // to_page 0 adds the mentor fragment and 1 or 2 add the apprentice fragment. Any other
        // value adds nothing, so the container stays empty.
        if (response.to_page == 0) {
            FragmentUtils.add(supportFragmentManager, MentorFragment.newInstance(uid), com.netease.nim.uikit.R.id.flContainer)
        } else if (response.to_page in 1..2) {
            FragmentUtils.add(
                supportFragmentManager,
                ApprenticeFragment.newInstance(uid, isSelf),
                com.netease.nim.uikit.R.id.flContainer
            )
        }
    }

    override fun getPresenter() = presenter

    override fun setPresenter(presenter: MentorInfoContract.Presenter?) {
        this.presenter = presenter
    }

    override fun onError2(e: ErrorHandler.ApiException2?) {
        ToastUtils.showToast(e?.message)
    }

    // The extra keys written here must match the "uid" and "type" keys that initData reads.
    companion object launcher {
        fun createIntent(uid: String, type: Int, context: Context): Intent {
            val intent = Intent(context, MentorInfoActivity::class.java)
            intent.putExtra("uid", uid)
            intent.putExtra("type", type)
            return intent
        }
    }
}
