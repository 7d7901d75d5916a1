/*
 * Shows a case ranking screen: the current user's score and rank in a header, and a ranked list of
 * players below it. The activity builds a CaseRankPresenter, which hands itself back through
 * setPresenter. It then asks the presenter for the score and for the first page of the ranking,
 * and the presenter answers through showCaseInfo and showRankList. Tapping an avatar in the list
 * opens that player's profile. An optional bold font file, flagged in shared preferences, is
 * applied to the header numbers and passed on to the list adapter.
 */
package com.zalranor.detective.module.cases.caserank

import android.content.Context
import android.content.Intent
import android.view.View
import com.blankj.utilcode.util.SPUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.velvivik.base.UserPreferences
import com.velvivik.base.utils.ToastUtils
import com.velvivik.base.utils.device.StatusBarUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseActivity
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.response.CaseInfoResponse
import com.zalranor.detective.model.source.response.CaseRankResponse
import com.zalranor.detective.module.cases.SongFontApplier
import com.zalranor.detective.module.info.userinfo.userprofile.UserProfileActivity
import com.zalranor.detective.view.click.OnNoDoubleItemChildClickListener
import com.netease.nim.uikit.common.ui.widget.CommonToolBar
import kotlinx.android.synthetic.main.activity_case_rank.*
import java.io.File

/**
 *推理数据排行
 */
class CaseRankActivity : BaseActivity(), CaseRankContract.View2 {

    /**
     * Set only through setPresenter, which the presenter's constructor calls; until then it is
     * null, which is why every call on it is null-safe.
     */
    private var presenter: CaseRankContract.Presenter? = null
    private var adapter: CaseRankAdapter? = null

    /**
     * Null unless the font flag is set; the adapter receives whatever this holds at the moment
     * initData creates it, so the font reaches the list only if initFont has already run.
     */
    private var fontHelper: SongFontApplier? = null

    private fun initFont() {
        // The font is used only when the preference flag is true; the file is looked up under the
        // app's private files directory.
        if (SPUtils.getInstance("constant_tag").getBoolean("bold_song_type.otf", false)) {
            fontHelper = SongFontApplier(File("$filesDir${File.separator}bold_song_type.otf"))
        }
    }


    override fun initView() {
        initFont()
        fontHelper?.applyTypeface(tvMyScore, tvMyrank)
        ctbToolbar.setCommonClickListener(object : CommonToolBar.CommonClickListener() {
            override fun onBack(v: View?) {
                onBackPressed()
            }
        })
    }

    override fun initData() {
        // The result is not kept here: the presenter's init block calls setPresenter, which fills
        // the presenter field before loadCaseInfo and loadRankList below use it.
        CaseRankPresenter(this)
        val rankAdapter = CaseRankAdapter(emptyList(), fontHelper)
        rankAdapter.bindToRecyclerView(rvRanks)
        rankAdapter.onItemChildClickListener = object : OnNoDoubleItemChildClickListener() {
            override fun onNoDoubleItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                // The position check skips a click that arrives for a row past the end of the
                // current data.
                rankAdapter.data.let {
                    if (position < it.size) {
                        val item = it[position]
                        startActivity(UserProfileActivity.createIntent(this@CaseRankActivity, item.id))
                    }
                }
            }
        }
        adapter = rankAdapter
        presenter?.loadCaseInfo()
        // Only page 0 is requested; no other page is loaded from this screen.
        presenter?.loadRankList(0)
    }

    override fun getLayoutId() = R.layout.activity_case_rank

    override fun setupStatusBar() {
        StatusBarUtils.setStatusBar(this, findViewById<View>(R.id.clHeader))
    }

    override fun showCaseInfo(caseInfo: CaseInfoResponse) {
        tvMyScore.text = caseInfo.score_normal.toString()
    }

    override fun showRankList(caseRankResponse: CaseRankResponse) {
        caseRankResponse.items.let {
            adapter?.setNewData(it)
            val userId = UserPreferences.getInstance().userId
            var index: Int? = null
            // Every row is checked, so if the user id matches more than one row, the last match
            // decides the rank.
            it.forEachIndexed { ind, caseRankItem ->
                if (caseRankItem.id == userId) {
                    index = ind
                }
            }
            if (index != null) {
                // Positions are zero-based, so a match at index 4 shows rank 5.
                tvMyrank.text = "${index!! + 1}"
            } else {
                tvMyrank.text = getString(R.string.not_the_list)
            }
        }

    }

    override fun setPresenter(presenter: CaseRankContract.Presenter) {
        this.presenter = presenter
    }

    override fun onError2(e: ErrorHandler.ApiException2?) {
        ToastUtils.showToast(e?.message)
    }


    companion object {
        fun createIntent(context: Context) = Intent(context, CaseRankActivity::class.java)
    }

    override fun getPresenter() = presenter
}
