/*
 * Shows the VIP benefits page: a sign-in reward list, a welfare list, and a pager of rights split
 * into pages of at most six. loadData creates a BigVipBenefitPresenter, which registers itself
 * back through onSuccess2, and then asks it to load. The response comes back through showBenefits,
 * which fills the three section headers and lists and rebuilds the rights pager. Scrolling the
 * outer NestedScrollView toggles the buy button when the host is a BigVipPageActivity, and tapping
 * a welfare item opens a prop detail dialog.
 */
package com.zalranor.detective.module.info.bigvip.vipbenefit

import android.graphics.Color
import androidx.core.widget.NestedScrollView
import com.velvivik.base.utils.DisplayUtils
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseFragment
import com.zalranor.detective.base.BaseKtFragment
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.common.CommonAdapter
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.bean.ShowPropBean
import com.zalranor.detective.model.source.response.VipRightsBoonItem
import com.zalranor.detective.model.source.response.VipRightsResponse
import com.zalranor.detective.model.source.response.VipRightsRightsItem
import com.zalranor.detective.module.info.bigvip.vippage.BigVipPageActivity
import com.zalranor.detective.utils.DialogUtils2
import com.zalranor.detective.view.customtablayout.ScaleCircleNavigator
import kotlinx.android.synthetic.main.fragemnt_bigvip_benefit.*
import net.lucode.hackware.magicindicator.ViewPagerHelper

class BigVipBenefitFragment : BaseKtFragment(), BenefitContract.View2 {

    private var signInAdapter: VipSignInAdapter? = null
    private var vipWealAdapter: VipWealAdapter? = null
    /**
     * Stays null until the presenter's constructor calls onSuccess2; while it is null, loadData2
     * does nothing.
     */
    private var presenter: BenefitContract.Presenter? = null
    private var dividerSize = DisplayUtils.dp2px(getHostContext(), 1f)
    private var rightsItems = mutableListOf<VipRightsRightsItem>()
    private var rightsGroups: List<List<VipRightsRightsItem>> = arrayListOf()

    override fun initView() {
        rvSignIn.isNestedScrollingEnabled = false
        signInAdapter = VipSignInAdapter(arrayListOf())
        signInAdapter?.bindToRecyclerView(rvSignIn)
        rvVipWeal.isNestedScrollingEnabled = false
        vipWealAdapter = VipWealAdapter(arrayListOf())
        vipWealAdapter?.bindToRecyclerView(rvVipWeal)
        // Only VipRightsBoonItem entries open a dialog; the as? cast yields null for anything
        // else, and the click is ignored.
        vipWealAdapter?.setOnItemClickListener { adapter, view, position ->
            (adapter.getItem(position) as? VipRightsBoonItem)?.let { showPropDialog(it) }
        }

        // tell the host activity whether the page is scrolling down or up
        ntsView.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, _, scrollY, _, oldScrollY ->
            if (scrollY > oldScrollY) {
                (getHostContext() as? BigVipPageActivity)?.setBuyVipVisible(false)
            } else {
                (getHostContext() as? BigVipPageActivity)?.setBuyVipVisible(true)
            }
        })
    }

    /**
     * Copies a welfare item into the ShowPropBean that the prop detail dialog expects. The svga
     * animation is used instead of the static image when it is non-null, and a null ref_cate or
     * ori_type falls back to 0.
     */
    fun showPropDialog(propDetailBean: VipRightsBoonItem) {
        propDetailBean.run {
            val showProp = ShowPropBean().apply {
                propId = ori_id.toString()
                propDes = brief
                propName = name
                propImage = svga ?: image
                type = ref_cate ?: 0
                propType = prop_type
            }
            DialogUtils2.openPropDetail(getHostContext(), ori_type ?: 0, showProp)
        }
    }

    override fun loadData() {
        // The constructor hands itself back through onSuccess2, so presenter is set before
        // loadData2 runs. Swapping these two lines would make loadBenefits a no-op.
        BigVipBenefitPresenter(this)
        loadData2()
    }

    fun loadData2() {
        presenter?.loadBenefits()
    }

    override fun getPresenter(): VoidCallback? {
        return presenter
    }

    /**
     * Each section title gets a leading dot, so a title "Daily" shows as "· Daily". The rights
     * list is not given to an adapter directly but split into pager pages by setupPrivilegePages.
     */
    override fun showBenefits(responseInfo: VipRightsResponse) {

        tvFunctionTitle.text = "· ${responseInfo.rights.title}"
        tvFunctionTip.text = responseInfo.rights.desc.toString()
        tvSignInTitle.text = "· ${responseInfo.signins.title}"
        tvSignInTip.text = responseInfo.signins.desc.toString()
        tvVipWealTitle.text = "· ${responseInfo.boon.title}"
        tvVipWealTip.text = responseInfo.boon.desc.toString()
        signInAdapter?.setNewData(responseInfo.signins.list)
        setupPrivilegePages(responseInfo.rights.list)
        vipWealAdapter?.setNewData(responseInfo.boon.list)
    }

    /**
     * Both lists are replaced on every setupPrivilegePages call and kept the same length, with one
     * empty title per page fragment, so titles.size is the page count.
     */
    private var fragments = ArrayList<BaseFragment>()
    private var titles = ArrayList<String>()
    fun setupPrivilegePages(emotionItemResponses: List<VipRightsRightsItem>) {

        // Returns without building pages when the fragment is not attached, because
        // childFragmentManager and the host context used below need an attached fragment.
        if (!isAdded) {
            return
        }
        titles = arrayListOf()
        fragments = arrayListOf()
        // one page per six rights
        val tempList = arrayListOf<VipRightsRightsItem>()
        tempList.addAll(emotionItemResponses)
        // Works on a copy, so the caller's list is left intact. For example, 14 rights give pages
        // of 6 and 6 with 2 left for the tail page. Exactly 6 rights skip the loop and become one
        // tail page, and an empty list builds no pages, zero circles and an empty adapter.
        while (tempList.size > 6) {
            val pageList = arrayListOf<VipRightsRightsItem>()
            pageList.addAll(tempList.subList(0, 6))
            addPrivilegePage(pageList)
            tempList.removeAll(pageList)
        }

        if (tempList.size > 0) {
            addPrivilegePage(tempList)
        }
        setupIndicator(titles)
        // ViewPagerHelper.bind forwards the pager's page changes to miTabs, so swiping moves the
        // selected circle.
        vpFragment.adapter = CommonAdapter(childFragmentManager, fragments, titles)
        ViewPagerHelper.bind(miTabs, vpFragment)
    }

    /**
     * Draws one circle per title, white for the selected page and gray for the others, with the
     * radius scaled between 2.8dp and 3dp.
     */
    private fun setupIndicator(list: java.util.ArrayList<String>) {
        val navigator = ScaleCircleNavigator(getHostContext())
        navigator.circleCount = list.size
        navigator.maxRadius = DisplayUtils.dp2px(getHostContext(), 3f)
        navigator.minRadius = DisplayUtils.dp2px(getHostContext(), 2.8f)
        navigator.normalCircleColor = Color.GRAY
        navigator.selectedCircleColor = Color.WHITE
        miTabs.navigator = navigator
    }

    /**
     * The list passed here goes straight into the new fragment's arguments, so the final page
     * keeps tempList itself.
     */
    private fun addPrivilegePage(list: java.util.ArrayList<VipRightsRightsItem>) {
        val privilegeFragment = PrivilegeFragment.newInstance(list)
        fragments.add(privilegeFragment)
        titles.add("")
    }

    override fun onSuccess2(presenter: BenefitContract.Presenter) {
        this.presenter = presenter
    }

    /**
     * e may be null; the toast then receives a null message.
     */
    override fun onError2(e: ErrorHandler.ApiException2?) {
        ToastUtils.showToast(e?.message)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragemnt_bigvip_benefit
    }

    override fun isLazyLoad(): Boolean {
        return true
    }

    companion object {
        fun newInstance(): BigVipBenefitFragment {
            return BigVipBenefitFragment()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
