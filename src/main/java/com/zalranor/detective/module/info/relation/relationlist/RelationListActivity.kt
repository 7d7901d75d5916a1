/*
 * Shows the relation lists of one account as ViewPager pages with MagicIndicator tabs. The account
 * comes from the "account" intent extra set by createIntent. initData compares it with the
 * logged-in user id. The owner gets two tabs (own relations and applicable relations) plus a
 * toolbar menu icon. Anyone else gets one tab and setRightIv(0). The menu opens either
 * RelationSelectDialog, wired to the own-relations fragment as its listener, or the relation rules
 * web page. The screen has no presenter.
 */
package com.zalranor.detective.module.info.relation.relationlist

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import androidx.fragment.app.Fragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.velvivik.base.UserPreferences
import com.velvivik.base.ApiUrls
import com.velvivik.base.utils.DisplayUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseActivity
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.common.CommonAdapter
import com.zalranor.detective.module.info.relation.relationlist.applicablerelations.ApplicableRelationsFragment
import com.zalranor.detective.module.info.relation.relationlist.relationlist.RelationListFragment
import com.zalranor.detective.module.info.relation.relationlist.relationselector.RelationSelectDialog
import com.zalranor.detective.module.info.relation.relationlist.relationselector.RelationSelectListener
import com.zalranor.detective.module.playbook.playBookListPage.CommonWebViewActivity
import com.zalranor.detective.model.source.choice.SelectItem
import com.zalranor.detective.utils.DialogUtils2
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener
import com.zalranor.detective.view.customtablayout.ScaleTransitionPagerTitleView
import com.netease.nim.uikit.common.ui.widget.CommonToolBar
import kotlinx.android.synthetic.main.activity_all_relation_list.*
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator

class RelationListActivity : BaseActivity() {
    companion object Launcher2 {
        /**
         * The "account" key must match the one read in initData.
         */
        fun createIntent(context: Context, account: String): Intent {
            return Intent(
                context,
                RelationListActivity::class.java
            ).apply {
                putExtra("account", account)
            }
        }
    }

    /**
     * Stays empty when the intent carries no "account" extra.
     */
    private var account = ""

    /**
     * Set only in the own-account branch of initData; it stays null when viewing another account,
     * and the dialog then receives null.
     */
    private var relationSelector: RelationSelectListener? = null

    override fun initView() {
        ctbToolbar.setCommonClickListener(object : CommonToolBar.CommonClickListener() {
            override fun onBack(v: View?) {
                onBackPressed()
            }

            override fun onRightImgAction(v: View?) {
                super.onRightImgAction(v)
                // Item order fixes the positions handled below: 0 opens the priority selector, 1
                // opens the rules page.
                val list = arrayListOf<SelectItem>().apply {
                    add(SelectItem(getString(R.string.show_priorty)))
                    add(SelectItem(getString(R.string.relation_rule)))
                }
                DialogUtils2.showSelectDialogNoTitle(this@RelationListActivity,
                    list,
                    object : OnNoDoubleItemClickListener() {
                        override fun onNoDoubleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                            when (position) {
                                0 -> {
                                    val relationsDialog = RelationSelectDialog.newInstance()
                                    // Choices made in the dialog go to the own-relations fragment
                                    // that initData stored here.
                                    relationsDialog.selectorListener = relationSelector
                                    relationsDialog.show(supportFragmentManager, "RelationSelectDialog")
                                }
                                1 -> {
                                    startActivity(
                                        CommonWebViewActivity.createIntent(
                                            this@RelationListActivity,
                                            ApiUrls.getWebUrl("/rules/relation")
                                        )
                                    )
                                }
                            }
                        }
                    })
            }
        })
    }

    override fun initData() {
        intent.getStringExtra("account")?.let {
            account = it
        }
        // Decides both the tab set and whether the toolbar shows the more icon.
        val isMine = account == UserPreferences.getInstance().userId

        val fragmentList = arrayListOf<Fragment>()
        val titleList = arrayListOf<String>()

        // Titles and fragments are appended in lockstep, so titleList[i] names fragmentList[i]
        // when CommonAdapter pairs them.
        if (isMine) {
            ctbToolbar.setRightIv(R.drawable.ic_action_more)
            titleList.add(getString(R.string.my_relations))
            val myRelationListFragment = RelationListFragment.newInstance(account, isMine)
            // Kept so the menu dialog can report its selection to this fragment.
            relationSelector = myRelationListFragment
            fragmentList.add(myRelationListFragment)

            titleList.add(getString(R.string.applicable_relations))
            val relationsMatchFragment = ApplicableRelationsFragment.newInstance(account)
            fragmentList.add(relationsMatchFragment)
        } else {
            // Resource id 0 is passed instead of the more drawable used for the owner.
            ctbToolbar.setRightIv(0)
            titleList.add(getString(R.string.his_relations))
            fragmentList.add(RelationListFragment.newInstance(account, isMine))
        }
        setupTabs(titleList)

        // Links indicator and pager so that swiping pages moves the tab highlight.
        ViewPagerHelper.bind(miTabs, vpFragments)
        vpFragments.adapter = CommonAdapter(supportFragmentManager, fragmentList, titleList)
    }

    /**
     * padding is 1 dp in pixels and scales every size below. If dp2px gives 3, the tabs get 51 px
     * of side padding and the indicator becomes 9 px high and 36 px wide with a 4.5 px radius.
     */
    private fun setupTabs(tabList: List<String?>) {
        val padding = DisplayUtils.dp2px(this, 1f)
        val navigator = CommonNavigator(this)
        // Unselected titles use normalColor, while selectedColor is used only for the indicator
        // line.
        val normalColor = resources.getColor(R.color.gray_v2)
        val selectedColor = resources.getColor(R.color.yellow_v4)
        navigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return tabList.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val tabTextView = ScaleTransitionPagerTitleView(context, 1f)
                tabTextView.text = tabList[index]
                tabTextView.textSize = 14f
                tabTextView.normalColor = normalColor
                // Selected titles are white rather than selectedColor.
                tabTextView.selectedColor = Color.WHITE
                tabTextView.setPadding(padding*17,0,padding*17,0)
                // Each listener captures its own index, so tapping a title jumps the pager to that
                // page.
                tabTextView.setOnClickListener {
                    vpFragments.currentItem = index
                }
                return tabTextView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                // MODE_EXACTLY draws the line at the fixed lineWidth instead of the title's width.
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                indicator.lineHeight = 3 * padding.toFloat()
                indicator.lineWidth = 12 * padding.toFloat()
                indicator.roundRadius = 1.5f * padding
                // The accelerate interpolator moves the line's leading edge and the decelerate one
                // its trailing edge as the page changes.
                indicator.startInterpolator = AccelerateInterpolator()
                indicator.endInterpolator = DecelerateInterpolator(1.5f)
                indicator.setColors(selectedColor)
                return indicator
            }

        }
        miTabs.navigator = navigator
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_all_relation_list
    }

    /**
     * The activity has no presenter of its own; the fragments it hosts do their own loading.
     */
    override fun getPresenter(): VoidCallback? {
        return null
    }
}
