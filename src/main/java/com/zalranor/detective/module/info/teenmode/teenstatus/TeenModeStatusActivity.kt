/*
 * Shows whether teen mode is on, based on the user's profile from the server. It also offers a
 * button that opens TeenPasswordActivity to switch the mode. The presenter's loadUserInfo runs on
 * data init and again on every onStart. Each result updates the labels and the stored preference.
 * The tip list is rebuilt only when status changes. In dark mode, back presses are ignored until
 * the first status arrives.
 */
package com.zalranor.detective.module.info.teenmode.teenstatus

import android.content.Context
import android.content.Intent
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvivik.base.UserPreferences
import com.velvivik.base.utils.ToastUtils
import com.velvivik.base.view.drawable.DrawableUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseActivity
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.response.UserDetailInfoResponse
import com.zalranor.detective.module.info.teenmode.teenpass.TeenPasswordActivity
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import com.netease.nim.uikit.common.ui.widget.CommonToolBar
import kotlinx.android.synthetic.main.activity_teen_mode_status.*

class TeenModeStatusActivity : BaseActivity(), TeenModeStatusContract.View2 {

    companion object {
        private const val EXTRA_DARK_MODE: String = "darkMode"

        /**
         * darkMode true makes the screen block the back button until a status is loaded.
         */
        fun createIntent(context: Context, darkMode: Boolean): Intent {
            return Intent(context, TeenModeStatusActivity::class.java).apply {
                putExtra(EXTRA_DARK_MODE, darkMode)
            }
        }

        /**
         * Opens the screen with back allowed.
         */
        fun createIntent(context: Context): Intent {
            return createIntent(context, false)
        }
    }

    private var adapter: TipAdapter? = null

    // 1: teen mode on, 2: teen mode off
    private var status: Int = 0
    private var darkMode: Boolean = false

    private var mPresenter: TeenModeStatusContract.Presenter? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_teen_mode_status
    }

    override fun initView() {

        ctbToolbar.setCommonClickListener(object : CommonToolBar.CommonClickListener() {
            override fun onBack(v: View?) {
                onBackPressed()
            }
        })
        tvModeSwitcher.background = DrawableUtils.getDrawable(this, R.drawable.bg_radius_23_solid_yellow)
        tvModeSwitcher.setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View) {
                when (status) {
                    // Status 1 (on) opens the password screen in close mode; status 2 (off) opens
                    // it in set-and-open mode.
                    1 -> startActivity(TeenPasswordActivity.createIntent(this@TeenModeStatusActivity, false))
                    2 -> startActivity(TeenPasswordActivity.createIntent(this@TeenModeStatusActivity, true))
                }
            }
        })

    }

    override fun initData() {
        // The presenter's init sets mPresenter through onSuccess2, so the following call is not
        // skipped.
        TeenModeStatusPresenter(this)

        // Together with onStart, this makes two loads on first launch; each result goes through
        // onUserInfoLoaded.
        mPresenter?.loadUserInfo()

        adapter = TipAdapter(true, ArrayList())
        adapter?.bindToRecyclerView(rvTeenDes)

        // Only an explicit true enables dark mode; a missing extra leaves it false.
        if (intent.getBooleanExtra(EXTRA_DARK_MODE, false)) {
            darkMode = true
        }
    }

    override fun onStart() {
        super.onStart()
        // Reloads on every return to the screen, so a change made on the password screen shows up.
        mPresenter?.loadUserInfo()
    }

    override fun getPresenter(): VoidCallback? {
        return mPresenter
    }

    override fun onBackPressed() {
        // The back press is dropped while darkMode is true; updateTips clears it after the first
        // status load.
        if (darkMode) {
            return
        }
        super.onBackPressed()
    }

    override fun onUserInfoLoaded(detailInfoBean: UserDetailInfoResponse) {
        // An enable_teen of 1 counts as on; any other value counts as off. Both branches also save
        // the result in UserPreferences.
        if (detailInfoBean.enable_teen == 1) {
            UserPreferences.getInstance().setTeenEnabled(true)
            tvTeenStatus.text = getString(R.string.Teen_mode_is_on)
            tvModeSwitcher.text = getString(R.string.Turn_off_Teen_Mode)
            // Labels are set on every load, but the tips are rebuilt only when status actually
            // changes. Example: two loads both reporting 1 rebuild once.
            if (status != 1) {
                status = 1
                updateTips()
            }
        } else {
            UserPreferences.getInstance().setTeenEnabled(false)
            tvTeenStatus.text = getString(R.string.Teen_mode_is_not_enabled)
            tvModeSwitcher.text = getString(R.string.Start_Teen_Mode)
            if (status != 2) {
                status = 2
                updateTips()
            }
        }
    }

    private fun updateTips() {
        val list: MutableList<String> = mutableListOf()
        // Reaching here means a status has loaded, so back is allowed again and the toolbar's left
        // icon is shown.
        darkMode = false
        //状态不一致时更新UI
        list.add(getString(R.string.Adolescent_model_tip))
        list.add(getString(R.string.Adolescent_model_tip_a))
        list.add(getString(R.string.Adolescent_model_tip_b))
        list.add(getString(R.string.Adolescent_model_tip_c))
        ctbToolbar.leftIv.visibility = View.VISIBLE
        // The same four tips are shown for both states.
        adapter?.setNewData(list)
    }

    override fun onSuccess2(presenter: TeenModeStatusContract.Presenter) {
        mPresenter = presenter
    }

    override fun onError2(error: ErrorHandler.ApiException2?) {
        ToastUtils.showToast(error?.message)
    }

    // Shows one tip per row; the dot view is visible only when showDot is true, and subclasses can
    // override bindTip.
    open class TipAdapter(private val showDot: Boolean, list: MutableList<String>) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_teen_mode_tip, list) {
        override fun convert(helper: BaseViewHolder, item: String) {
            bindTip(helper, item)
        }

        protected open fun bindTip(helper: BaseViewHolder, item: String) {
            with(helper) {
                setGone(R.id.dvDot, showDot)
                setText(R.id.tvContent, item)
            }
        }
    }
}
