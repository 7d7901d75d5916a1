/*
 * Bottom-anchored dialog that holds a four-page pager for one case: playbook, suspects, clues and
 * tasks, in that fixed order. Callers build it with newInstance and must hand in the providers and
 * delegates through the setters before loadData runs, because loadData copies them into the child
 * fragments once. All four children share one listener that dismisses this dialog. Page selections
 * are passed to the CaseDetailProvider, and a task posted after the adapter is set jumps to the
 * requested initial page.
 */
package com.zalranor.detective.module.cases.casedetail

import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.velvivik.base.utils.DisplayUtils
import com.velvivik.base.utils.StringHelper
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseKTDialogFragment
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.common.CommonAdapter
import com.zalranor.detective.module.cases.casedetail.caseclues.ClueProvider
import com.zalranor.detective.module.cases.casedetail.caseclues.CaseClueFragment
import com.zalranor.detective.module.cases.casedetail.casetasks.CaseTasksFragment
import com.zalranor.detective.module.cases.casedetail.casetasks.TaskDelegate
import com.zalranor.detective.module.cases.casedetail.suspectinfo.SuspectInfoFragment
import com.zalranor.detective.module.cases.casedetail.suspectinfo.SuspectProvider
import com.zalranor.detective.module.game.gaming.controller.ControllerVp
import com.zalranor.detective.module.game.gaming.playbook.gamingplaybook.gameread.MyPlayBookFragment
import com.zalranor.detective.module.game.gaming.playbook.gamingplaybook.readdialog.DismissListener

class CaseControllerFragment : BaseKTDialogFragment() {

    companion object Factory {
        /**
         * caseId and previewMode travel in the arguments Bundle, so they survive fragment
         * recreation; loadData reads them back with 0 and false as defaults.
         */
        fun newInstance(id: Int,previewMode:Boolean): CaseControllerFragment {
            val bundle = Bundle()
            bundle.putInt("caseId", id)
            bundle.putBoolean("previewMode",previewMode)
            val fragment = CaseControllerFragment()
            fragment.arguments = bundle
            return fragment
        }
    }


    private var playbookMode = false
    private var caseId = 0
    private var previewMode = false
    /**
     * These callbacks live only in fields set by the setters, not in arguments, so each stays null
     * unless its setter was called on this instance.
     */
    private var suspectInfoCallback: SuspectProvider? = null
    private var clueCallback: ClueProvider? = null
    private var caseDetailProvider: CaseDetailProvider? = null

    private var taskCallback:TaskDelegate?=null

    private var initialPage = 0 // 初始页面索引，默认为0（剧本Tab）
    private var currentPage = 0 // 当前页面索引

    // 实现DismissListener接口，用于关闭Dialog
    private val dismissListener: DismissListener = object : DismissListener {
        override fun onDismissed() {
            dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.common_popup)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_case_controller
    }

    override fun getPresenter(): VoidCallback? {
        return null
    }

    override fun onStart() {
        super.onStart()
        // The size is applied in onStart because the dialog window exists by then. The height is
        // screen height minus 122dp; e.g. a 2000px screen at density 3 gives 2000 − 366 = 1634px,
        // while the width matches the parent.
        dialog?.window?.setGravity(Gravity.BOTTOM)
        val context = safeContext
        val winParams =
            ViewGroup.LayoutParams.MATCH_PARENT to DisplayUtils.getScreenHeight(context) - DisplayUtils.dp2px(
                context,
                122f
            )
        setWindowStyle(dialog?.window, winParams.first, winParams.second.toInt(), true)
    }

    override fun initView() {
        val vpFragment = requireView().findViewById<ControllerVp>(R.id.vpFragments)
        // With four pages, a limit of 3 keeps every page within reach of the current one, so
        // switching tabs never destroys a child fragment.
        vpFragment.offscreenPageLimit = 3
    }

    fun setPlaybookMode(answerState: Boolean) {
        playbookMode = answerState
    }

    fun setSuspectInfoCallback(callback: SuspectProvider?) {
        suspectInfoCallback = callback
    }

    fun setClueCallback(clueCallback: ClueProvider?) {
        this.clueCallback = clueCallback
    }

    fun setCaseDetailProvider(caseDetailProvider: CaseDetailProvider?) {
        this.caseDetailProvider = caseDetailProvider
    }

    fun getCaseDetailProvider(): CaseDetailProvider? {
        return caseDetailProvider
    }

    fun setTaskCallback(taskCallback:TaskDelegate?){
        this.taskCallback=taskCallback
    }

    override fun loadData() {
        caseId = arguments?.getInt("caseId", 0) ?: 0
        previewMode = arguments?.getBoolean("previewMode",false) ?:false
        // With no provider, or a provider with no detail yet, the dialog shows a toast and closes
        // before any page is built.
        if (caseDetailProvider?.getCaseDetail() == null) {
            ToastUtils.showToast(StringHelper.getResourceString(R.string.geting_xuananguan_details))
            dismiss()
            return
        }

        val vpFragment = requireView().findViewById<ControllerVp>(R.id.vpFragments)
        val fragmentList = mutableListOf<Fragment>()

        // 剧本Tab总是第一个
        val playbookFragment = MyPlayBookFragment.newInstance(3, caseId.toString())
        playbookFragment.setReadDialog(dismissListener)
        playbookFragment.setAnswerState(playbookMode,previewMode)
        vpFragment.setInterceptCallback(playbookFragment)
        fragmentList.add(playbookFragment)

        // 嫌疑人Tab总是第二个
        val suspectFragment = SuspectInfoFragment.newInstance()
        suspectFragment.suspectProvider = suspectInfoCallback
        suspectFragment.readDialog = dismissListener
        fragmentList.add(suspectFragment)

        // 线索Tab总是第三个
        val clueFragment = CaseClueFragment.createInstance()
        clueFragment.setClueProvider(clueCallback)
        clueFragment.closeListener = dismissListener
        fragmentList.add(clueFragment)

        // Adding the pages in this order fixes the indices 0 to 3 that setInitialPage and
        // onPageChanged use.
        val taskFragment = CaseTasksFragment.newInstance(caseId,previewMode)
        taskFragment.taskDelegate = taskCallback
        taskFragment.readDialog = dismissListener
        fragmentList.add(taskFragment)

        // 添加页面切换监听器
        vpFragment.addOnPageChangeListener(object : androidx.viewpager.widget.ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            // This fires for swipes and for setCurrentItem calls that actually change the page, so
            // the provider is told the new index either way.
            override fun onPageSelected(position: Int) {
                // 记录当前页面索引
                setCurrentPage(position)
                caseDetailProvider?.onPageChanged(position)
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })

        // childFragmentManager ties the four pages to this dialog's own lifecycle.
        vpFragment.adapter = CommonAdapter(childFragmentManager, fragmentList, null)

        // 等待ViewPager加载完成后再设置初始页面
        vpFragment.post {
            // 视图已销毁时不再处理
            val pager = view?.findViewById<ControllerVp>(R.id.vpFragments) ?: return@post
            // ViewPager does not call onPageSelected when setCurrentItem targets the page already
            // shown. alreadySelected covers that case so the provider still hears about the
            // starting page; e.g. initialPage 0 on a fresh pager reports 0 once. Out-of-range
            // values such as -1 or 4 fall back to page 0.
            if (initialPage >= 0 && initialPage < fragmentList.size) {
                val alreadySelected = pager.currentItem == initialPage
                pager.setCurrentItem(initialPage, false)
                setCurrentPage(initialPage)
                if (alreadySelected) caseDetailProvider?.onPageChanged(initialPage)
            } else {
                // 如果索引无效，默认显示第一页
                val alreadySelected = pager.currentItem == 0
                pager.setCurrentItem(0, false)
                setCurrentPage(0)
                if (alreadySelected) caseDetailProvider?.onPageChanged(0)
            }
        }
    }

    /**
     * 设置初始页面索引
     * @param pageIndex 页面索引（0-3），0=剧本，1=嫌疑人，2=线索，3=任务
     */
    fun setInitialPage(pageIndex: Int) {
        // Not range-checked here; the posted task in loadData checks it. It only takes effect if
        // set before that task runs.
        initialPage = pageIndex
    }

    /**
     * 获取初始页面索引
     */
    fun getInitialPage(): Int {
        return initialPage
    }

    /**
     * 设置当前页面索引
     */
    fun setCurrentPage(pageIndex: Int) {
        // Written by both the page listener and the initial-page task, so it follows whichever
        // page was selected last.
        currentPage = pageIndex
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }


}
