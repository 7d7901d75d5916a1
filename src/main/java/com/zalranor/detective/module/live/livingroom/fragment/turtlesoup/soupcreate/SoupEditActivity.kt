/*
 * Drives one form screen for a turtle soup, whose top and bottom texts are created or edited in
 * one of five modes read from the launch Intent. initData reads the mode, hides the fields that
 * mode does not use and asks the presenter to load existing content. The presenter answers through
 * the View2 callbacks, which fill the EditTexts. Each text change re-checks whether the submit
 * button may be enabled. A click builds the bean for the current mode and hands it to the
 * presenter, whose success callback finishes the screen with RESULT_OK.
 */
package com.zalranor.detective.module.live.livingroom.fragment.turtlesoup.soupcreate

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.velvivik.base.ApiUrls
import com.velvivik.base.utils.ToastUtils
import com.velvivik.base.view.drawable.DrawableUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseActivity
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.bean.SoupTempBean
import com.zalranor.detective.model.source.bean.TurtleCreateBean
import com.zalranor.detective.model.source.bean.TurtleCreateBottomBean
import com.zalranor.detective.model.source.bean.TurtleEditBottomBean
import com.zalranor.detective.model.source.bean.TurtleEditSoupBean
import com.zalranor.detective.model.source.response.SoupBottomItem
import com.zalranor.detective.model.source.response.SoupListItem
import com.zalranor.detective.model.source.response.SoupTopInfoRes
import com.zalranor.detective.model.source.response.TurtleCreateRes
import com.zalranor.detective.module.playbook.playBookListPage.CommonWebViewActivity
import com.zalranor.detective.utils.refresh.showToast
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import com.netease.nim.uikit.common.ui.widget.CommonToolBar
import kotlinx.android.synthetic.main.activity_create_soup.*
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper

class SoupEditActivity : BaseActivity(), SoupEditContract.View2 {
    companion object {
        /**
         * The extra keys written here must match the ones initData reads back. mode defaults to 1,
         * which is create soup.
         */
        fun createIntent(
            context: Context,
            soupId: String? = null,
            soupBottomId: String? = null,
            mode: Int = 1
        ): Intent {
            val intent = Intent(context, SoupEditActivity::class.java)
            intent.putExtra("soupId", soupId)
            intent.putExtra("mode", mode)
            intent.putExtra("soupBottomId", soupBottomId)
            return intent
        }
    }

    /**
     * Stays null until setPresenter is called, and until then every presenter?. call in this class
     * does nothing.
     */
    private var presenter: SoupEditContract.Presenter? = null
    /**
     * Both ids fall back to "" when the Intent lacks the extra. In mode 4, showBottomInfo
     * overwrites soupId with the id taken from the loaded bottom.
     */
    private var soupId = ""
    private var bottomId = ""
    /**
     * Only showTopItem sets this. Mode 3 submits nothing while it is still null.
     */
    private var topName: String? = null
    // 1 create soup, 2 create bottom, 3 edit top, 4 edit bottom, 5 temporary soup
    private var mode = 1

    override fun onError2(e: ErrorHandler.ApiException2?) {
        ToastUtils.showToast(e?.message)
    }

    fun getSoupPresenter(): SoupEditContract.Presenter? = presenter

    fun getSoupId() = soupId
    fun getBottomId() = bottomId

    fun getTopName(): String? = topName

    override fun getLayoutId(): Int = R.layout.activity_create_soup

    override fun initView() {
        ctbToolbar.setCommonClickListener(object : CommonToolBar.CommonClickListener() {
            override fun onBack(v: View?) {
                onBackPressed()
            }

            override fun onRightTextAction(v: View?) {
                super.onRightTextAction(v)
                startActivity(
                    CommonWebViewActivity.createIntent(
                        this@SoupEditActivity,
                        ApiUrls.getWebUrl("/rules/lesoup_instructions")
                    )
                )
            }

        })
        OverScrollDecoratorHelper.setUpOverScroll(svContent)

        // Each field gets a hard cap and a live counter: name 10, top 200, bottom 800 characters.
        bindLengthLimit(etSoupName, tvNameLength, 10)
        bindLengthLimit(etSoupTop, tvTopLength, 200)
        bindLengthLimit(etSoupBottom, tvBottomLength, 800)

        // The button starts disabled, and only the text watchers from bindLengthLimit turn it on.
        tvSubmit.background = DrawableUtils.getDrawable(this, R.drawable.bg_radius_23_solid_yellow)
        tvSubmit.isEnabled = false
        tvSubmit.setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View?) {
                // Each mode sends only the fields it shows. Modes 3 and 5 send the top text, modes
                // 2 and 4 send the bottom text, and any other mode sends all three.
                when (mode) {
                    3 -> {
                        // If the top's name has not arrived yet, the click is silently ignored.
                        topName?.let { name ->
                            presenter?.submitEditSoup(
                                TurtleEditSoupBean(
                                    name,
                                    etSoupTop.text.toString(),
                                    soupId
                                )

                            )
                        }

                    }
                    4 -> {
                        presenter?.submitEditBottom(
                            TurtleEditBottomBean(
                                etSoupBottom.text.toString(),
                                bottomId
                            )
                        )
                    }
                    2 -> {
                        presenter?.submitCreateBottom(
                            TurtleCreateBottomBean(
                                etSoupBottom.text.toString(),
                                soupId
                            )
                        )
                    }
                    // A temporary soup carries only the top text and no id.
                    5 -> {
                        presenter?.submitTemp(SoupTempBean(etSoupTop.text.toString()))
                    }
                    else -> {
                        // Reached for mode 1 and for any unexpected mode value.
                        presenter?.submitCreate(
                            TurtleCreateBean(
                                etSoupName.text.toString(),
                                etSoupTop.text.toString(),
                                etSoupBottom.text.toString()
                            )
                        )
                    }

                }

            }
        })
    }

    private fun bindLengthLimit(sourceEditText: EditText, tvLength: TextView, lengthCount: Int) {
        // The counter starts at zero, for example "0/200", before any text is typed.
        tvLength.text = "0/$lengthCount"
        val textWatcher: TextWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                // The counter reads the field's length after the edit. Typing 37 characters into
                // the top field shows "37/200".
                tvLength.text = "${sourceEditText.text.length}/$lengthCount"
                // Each watcher checks the fields the current mode needs, not just its own field.
                // Because of this, editing any field can enable or disable the button.
                when (mode) {
                    3 -> {
                        tvSubmit.isEnabled = !TextUtils.isEmpty(etSoupTop.text)
                    }
                    2, 4 -> {
                        tvSubmit.isEnabled = !TextUtils.isEmpty(etSoupBottom.text)
                    }
                    5 -> {
                        tvSubmit.isEnabled = !TextUtils.isEmpty(etSoupTop.text)
                    }
                    else -> {
                        tvSubmit.isEnabled = !TextUtils.isEmpty(etSoupName.text)
                                && !TextUtils.isEmpty(etSoupTop.text)
                                && !TextUtils.isEmpty(etSoupBottom.text)
                    }

                }

            }
        }
        // LengthFilter rejects input past the limit, so the counter never exceeds lengthCount.
        sourceEditText.filters = arrayOf<InputFilter>(
            InputFilter.LengthFilter(lengthCount)
        )
        sourceEditText.addTextChangedListener(textWatcher)

    }

    override fun initData() {
        // The new instance is not kept here; presenter is only filled through setPresenter.
        SoupCreatePresenter(this)
        soupId = intent?.getStringExtra("soupId") ?: ""
        bottomId = intent?.getStringExtra("soupBottomId") ?: ""
        // Any value other than 2 to 5 falls into the else branch below and behaves as create soup.
        mode = intent.getIntExtra("mode", 1)
        when (mode) {
            3 -> {
                ctbToolbar.setTitle(getString(R.string.edit_soup_top))
                tvSoupName.visibility = View.GONE
                tvNameLength.visibility = View.GONE
                etSoupName.visibility = View.GONE
                tvSoupBottom.visibility = View.GONE
                etSoupBottom.visibility = View.GONE
                tvBottomLength.visibility = View.GONE

                // The loaded content is set on the top field, which runs the watcher and enables
                // the button.
                presenter?.fetchSoupInfo(soupId)
            }
            4 -> {
                ctbToolbar.title = getString(R.string.edit_soup_bottom)
                tvSoupName.visibility = View.GONE
                tvNameLength.visibility = View.GONE
                etSoupName.visibility = View.GONE
                // In modes 4 and 2 the top is shown for reference only and cannot be focused by
                // touch.
                etSoupTop.isFocusableInTouchMode = false
                // This starts a chain: showBottomInfo later learns the soup id and fetches the top
                // as well.
                presenter?.fetchBottomInfo(bottomId)
            }
            2 -> {
                ctbToolbar.title = getString(R.string.create_turtle_soup_bottom)
                tvSoupName.visibility = View.GONE
                tvNameLength.visibility = View.GONE
                etSoupName.visibility = View.GONE
                etSoupTop.isFocusableInTouchMode = false
                presenter?.fetchSoupInfo(soupId)
            }
            5 -> {
                ctbToolbar.title = getString(R.string.temp_soup)
                tvSoupName.visibility = View.GONE
                tvNameLength.visibility = View.GONE
                etSoupName.visibility = View.GONE
                tvSoupBottom.visibility = View.GONE
                etSoupBottom.visibility = View.GONE
                tvBottomLength.visibility = View.GONE
                // Mode 5 reuses the top label as a hint line, so it removes the label's top margin
                // and shrinks and recolours its text.
                tvSoupTop.layoutParams?.let {
                    if (it is LinearLayout.LayoutParams) {
                        it.topMargin = 0
                    }
                }
                tvSoupTop.textSize = 12f
                tvSoupTop.setTextColor(resources.getColor(R.color.yellow_v4))
                tvSoupTop.text = getString(R.string.temp_soup_head)
                tvSubmit.text = getString(R.string.use)
                soupId?.let {
                    presenter?.fetchTempSoup(it)
                }
            }
            else -> {
                ctbToolbar.title = getString(R.string.create_turtle_soup)
            }
        }
    }

    /**
     * Filling the bottom field runs its watcher, which enables submit in mode 4. The soup id
     * needed for the top is only known from this response.
     */
    override fun showBottomInfo(bottomInfo: SoupBottomItem) {
        etSoupBottom.setText(bottomInfo.content)
        soupId = bottomInfo.noodles_id
        presenter?.fetchSoupInfo(soupId)
    }

    /**
     * This keeps the name because the mode 3 submit needs it, and it shows the name in the top's
     * label.
     */
    override fun showTopItem(topInfo: SoupListItem) {
        topName = topInfo.name
        tvSoupTop.text = topInfo.name
        etSoupTop.setText(topInfo.content)
    }

    /**
     * setText runs the top field's watcher too, so the counter and the button state follow the
     * loaded content.
     */
    override fun showTopInfo(res: SoupTopInfoRes) {
        etSoupTop.setText(res.content)
    }

    override fun showCreateSuccess(res: TurtleCreateRes) {
        getString(R.string.create_success).showToast()
        setResult(Activity.RESULT_OK)
        finish()
    }

    /**
     * Shows the success toast and finishes with RESULT_OK whatever success holds.
     */
    override fun dismissLoading(success: Boolean) {
        getString(R.string.request_success).showToast()
        setResult(Activity.RESULT_OK)
        finish()
    }

    /**
     * The caller receives "temp" = true and the top text under "soupTop" in the result Intent.
     */
    override fun showTempSaved(bean: SoupTempBean) {
        getString(R.string.request_success).showToast()
        setResult(Activity.RESULT_OK, Intent().apply {
            putExtra("temp", true)
            putExtra("soupTop", bean.content)
        })
        finish()
    }

    override fun setPresenter(presenter: SoupEditContract.Presenter) {
        this.presenter = presenter
    }

    override fun getPresenter() = presenter

}
