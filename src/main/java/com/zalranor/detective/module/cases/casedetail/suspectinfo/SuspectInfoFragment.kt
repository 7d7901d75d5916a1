/*
 * Shows suspects from a host-supplied SuspectProvider in a reader panel with a close button.
 * initView prepares the optional bold font and routes close taps to readDialog. loadData builds a
 * SuspectAdapter with that font helper and fills it from the provider. No presenter is used, so
 * getPresenter returns null. The host must set suspectProvider and readDialog; otherwise the list
 * stays empty and close does nothing.
 */
package com.zalranor.detective.module.cases.casedetail.suspectinfo

import android.view.View
import com.blankj.utilcode.util.SPUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseKtFragment
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.module.cases.SongFontApplier
import com.zalranor.detective.module.game.gaming.playbook.gamingplaybook.readdialog.DismissListener
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import java.io.File
import kotlinx.android.synthetic.main.fragment_case_suspect.*
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper

/**
 * 剧本，案件调查沉浸阅读器
 */
class SuspectInfoFragment : BaseKtFragment() {

    companion object {
        /**
         * 生成Fragment
         */
        fun newInstance(): SuspectInfoFragment {

            return SuspectInfoFragment()
        }
    }

    var readDialog: DismissListener? = null


    private var fontHelper: SongFontApplier? = null

    var suspectProvider:SuspectProvider?=null
    private var adapter:SuspectAdapter?=null

    override fun initView() {
        val boldType = SPUtils.getInstance("constant_tag").getBoolean("bold_song_type.otf", false)
        if (boldType) {
            val file = File(myContext.filesDir.toString() + File.separator + "bold_song_type.otf")
            fontHelper = SongFontApplier(file)
        }
        fontHelper?.applyTypeface(tvTitle)

        ivClose.setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View) {
                readDialog?.onDismissed()
            }
        })

        //添加弹性边缘滚动器
        OverScrollDecoratorHelper.setUpOverScroll(rvSuspects, OverScrollDecoratorHelper.ORIENTATION_VERTICAL)

    }

    override fun loadData() {
         // moreEnabled is left at its false default, so suspect rows here show no more icon.
         adapter = SuspectAdapter(listOf(), fontHelper)
        adapter?.bindToRecyclerView(rvSuspects)


        // Without a provider, the adapter keeps its empty list and no empty view is set.
        suspectProvider?.let {
            adapter?.setNewData(it.suspects)
        }

    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_case_suspect
    }

    override fun getPresenter(): VoidCallback? {
        return null
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
