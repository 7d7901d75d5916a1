package com.zalranor.detective.module.game.gaming.controller

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.FragmentUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseKtFragment
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.common.CommonAdapter
import com.zalranor.detective.module.game.gaming.clueFragment.ClueFragment
import com.zalranor.detective.module.game.gaming.notepad.NotepadFragment
import com.zalranor.detective.module.game.gaming.playbook.gamingplaybook.gameread.MyPlayBookFragment
import com.zalranor.detective.module.game.gaming.controller.ControllerReadDialogListener
import com.zalranor.detective.module.game.guide.GuideData
import com.zalranor.detective.module.game.guide.GuideFactory
import com.zalranor.detective.module.game.guide.GuideShowChecker
import com.zalranor.detective.module.game.guide.GuideStepListener
import com.zalranor.detective.module.game.guide.UserGuideFragment
import com.zalranor.detective.utils.extract.PlayBookManager
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener

/**
 * Hosts the in-game pager: playbook page, then clue page, then a notepad page when hints are off.
 */
class ControllerFragment : BaseKtFragment() {

    private var refreshable: Refreshable? = null
    private var clueCallback: ClueCallback? = null
    private var noteSelectListener: NoteSelectListener? = null
    var tabSelectListener: OnNoDoubleItemClickListener? = null
    private var guideChecker: GuideShowChecker? = null
    var pageListener: PageChangeListener? = null
    var interceptEnabled = false
    var playbookSelectListener: PlaybookSelectListener? = null
    var startPage = 0
    var playbookId: String? = null
    var readMode = false
    var currentPage = 0
    /**
     * Shared by every child page. Dismissing hides the soft keyboard if shown, then calls m.c with
     * this fragment.
     */
    private val readDialogListener = object : ControllerReadDialogListener {
        override fun onDismissed() {
            hideKeyboardIfShown()
            FragmentUtils.remove(this@ControllerFragment)
        }
    }

    companion object {
        fun newInstance(
                roomId: String
        ): ControllerFragment {
            val args = Bundle()
            val fragment = ControllerFragment()
            args.putString("roomId", roomId)
            fragment.arguments = args
            return fragment
        }
    }

    override fun getLayoutId() = R.layout.fragment_game_controller

    override fun getPresenter(): VoidCallback? = null

    override fun initView() {
        // A limit of 2 keeps all pages alive (at most three), so switching pages keeps their
        // state.
        requireView().findViewById<ControllerVp>(R.id.vpFragments).offscreenPageLimit = 2
        requireView().findViewById<View>(R.id.vTopMargin).setOnClickListener {
            readDialogListener.onDismissed()
        }
    }

    override fun loadData() {

        val tabSelectCallback = object : TabSelectListener {
            override fun selectTab(index: Int) {
                val vpFragments = view?.findViewById<ControllerVp>(R.id.vpFragments)
                vpFragments.run { vpFragments?.currentItem = index }
            }

        }

        // A missing roomId becomes an empty string rather than null.
        val roomId = arguments?.getString("roomId") ?: ""
        val fragments = mutableListOf<Fragment>()

        // Passes 1 when hints are shown, otherwise 0.
        MyPlayBookFragment.newInstance(if (PlayBookManager.getInstance().isShowHints()) 1 else 0, roomId, playbookId).let {
            noteSelectListener = it
            it.setReadDialog(readDialogListener)
            it.setScrollToEnd(interceptEnabled)
            it.setEndingMode(readMode)
            // The pager asks the playbook page whether to intercept touches.
            requireView().findViewById<ControllerVp>(R.id.vpFragments).setInterceptCallback(it)
            fragments.add(it)
        }

        ClueFragment.newInstance(roomId, "").let {
            it.setReadDialog(readDialogListener)
            it.setOnClueClickListener(tabSelectListener)
            it.setPlaybookSelectListener(playbookSelectListener)
            // The clue page is both the clue callback and the target of refreshChild().
            clueCallback = it
            refreshable = it
            fragments.add(it)
        }

        // With hints shown there is no notepad, so the pager has two pages instead of three.
        if (!PlayBookManager.getInstance().isShowHints()) {
            NotepadFragment.newInstance(roomId).let {
                it.setReadDialog(readDialogListener)
                // Relies on clueCallback and noteSelectListener, which are assigned above, so this
                // block must stay after them.
                it.setGameController(clueCallback)
                it.setControllerListener(tabSelectCallback)
                it.setPlayerController(noteSelectListener)
                fragments.add(it)
            }
        }
        // Added before the adapter so the first selection is also reported.
        requireView().findViewById<ControllerVp>(R.id.vpFragments).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(p0: Int) {}
            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {}
            override fun onPageSelected(position: Int) {
                currentPage = position
                pageListener?.onPageChanged(position)
            }
        })
        requireView().findViewById<ControllerVp>(R.id.vpFragments).adapter = CommonAdapter(childFragmentManager, fragments, null)
        // Deferred until the pager has laid out with its adapter. The view may be gone by then,
        // hence the null check.
        requireView().findViewById<ControllerVp>(R.id.vpFragments).post {
            val vp = view?.findViewById<ControllerVp>(R.id.vpFragments)
            if (vp != null) {
                // An out-of-range startPage falls back to 0. For example, startPage 2 with hints
                // shown (two pages) opens page 0.
                val pos = startPage.takeIf { it in 0 until fragments.size } ?: 0
                vp.setCurrentItem(pos, false)
                currentPage = pos
                pageListener?.onPageChanged(pos)
                // The guide is only offered when the first page is showing.
                if (currentPage == 0) {
                    tryShowGuide()
                }
            }
        }
    }

    private fun hideKeyboardIfShown() {
        (activity as? AppCompatActivity)?.takeIf { KeyboardUtils.isSoftInputVisible(it) }?.also { KeyboardUtils.hideSoftInput(it) }
    }

    fun notifyReadDialogDismissed() {
        readDialogListener.onDismissed()
    }

    private fun tryShowGuide() {
        if (guideChecker == null) {
            // Created once and reused. The key names the stored guide-shown flag.
            guideChecker = GuideShowChecker("GUIDE_CONTROLLER_v1", object : GuideStepListener {
                override fun onStepFinished() {
                    showUserGuide()
                }

                override fun isStepDone(): Boolean {
                    // Only counts as done while the fragment is visible, attached and the account
                    // is low-level.
                    return isVisible && guideChecker!!.isLowLevelAccount() && activity != null
                }
            })
        }

        guideChecker?.tryShow()
    }

    private fun showUserGuide() {
        UserGuideFragment.newInstance().apply {
            this.setDismissListener(ControllerGuideCallback())
            val guideSet = mutableListOf<GuideData>()
            // The step-two layout is added before step one, and the guides run in list order.
            GuideFactory().also {
                guideSet.add(it.createCustomView(R.layout.include_guide_controller_step_two))
                guideSet.add(it.createCustomView(R.layout.include_guide_controller_step_one))
            }
            setGuides(guideSet)
        }.show(childFragmentManager, "userGuideFragment")

    }

    /**
     * Does nothing until loadData() has assigned the clue page.
     */
    fun refreshChild() {
        refreshable?.refresh()
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }


}
