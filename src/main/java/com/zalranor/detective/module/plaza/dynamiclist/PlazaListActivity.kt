/*
 * Hosts three PlazaDynamicFragment pages in a ViewPager, with a MagicIndicator tab strip and a
 * toolbar whose right action depends on the page. initData builds the tab titles first, then the
 * fragments in the same order, then wires the pager and the indicator and picks the starting tab
 * from the "idx" extra. Publishing passes a certification check before DynamicPublishActivity
 * opens, and its result moves the pager to the tab it names. The fragments map is shared with the
 * tab scroll listener, which releases a page's fragment and removes it once its tab is scrolled.
 */
package com.zalranor.detective.module.plaza.dynamiclist

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.SparseArray
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator

import androidx.viewpager.widget.ViewPager

import com.blankj.utilcode.util.FragmentUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.StringUtils
import com.velvivik.base.UserPreferences
import com.velvivik.base.utils.StringHelper
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseActivity
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.common.CommonAdapter
import com.zalranor.detective.module.info.usercertified.UserCertifiedDialogFragment
import com.zalranor.detective.module.info.userpub.userpublist.PubListActivity
import com.zalranor.detective.module.plaza.publishdynamic.DynamicPublishActivity
import com.zalranor.detective.view.customtablayout.ScaleTransitionPagerTitleView
import com.zalranor.detective.view.customtablayout.TabScrollListener
import com.netease.nim.uikit.common.ui.widget.CommonToolBar

import kotlinx.android.synthetic.main.activity_plaza_list.*

import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

class PlazaListActivity : BaseActivity() {


    /**
     * Maps tab position to its fragment; the tab scroll listener removes entries, so a missing key
     * means that fragment has already been released.
     */
    val fragments: SparseArray<PlazaDynamicFragment> = SparseArray()
    private val fragmentList = arrayListOf<Any>()

    companion object PlazaListActivityLauncher {
        // The start tab goes into "idx"; initData reads it with 1 as the default.
        fun newIntent(context: Context, id: Int): Intent {
            val intent = Intent(context, PlazaListActivity::class.java)
            intent.putExtra("idx", id)
            return intent
        }
    }

    override fun initView() {
        ctbToolbardynamic.setCommonClickListener(object : CommonToolBar.CommonClickListener() {
            override fun onBack(v: View?) {
                onBackPressed()
            }

            // The text action is set only on page 1 by onPageSelected, and it opens the pub list.
            override fun onRightTextAction(v: View) {
                super.onRightTextAction(v)
                startActivity(PubListActivity.createIntent(this@PlazaListActivity,2))
            }


            override fun onRightImgAction(v: View) {
                super.onRightImgAction(v)
                // Certified users go straight to publishing; other users get the certification
                // dialog.
                if (UserPreferences.getInstance().isCertified()) {
                    openDynamicPublish()
                } else {
                    // The tag lookup keeps repeated taps from stacking a second dialog while one
                    // is showing.
                    if (FragmentUtils.findFragment(supportFragmentManager, "UserCertifiedDialogFragment") == null) {
                        val dialog = UserCertifiedDialogFragment.newInstance(true)
                        dialog.setCertifiedListener(object :
                            UserCertifiedDialogFragment.CertifiedListener {
                            override fun onSuccess() {
                                // Marks the user as certified locally so the next tap skips the
                                // dialog.
                                UserPreferences.getInstance().setCertified(1)
                                openDynamicPublish()
                            }

                            override fun onCancel() {
                                ToastUtils.showToast(
                                    StringHelper.getResourceString(
                                        R.string.tips_real_name
                                    )
                                )
                            }
                        })
                        dialog.show(
                            supportFragmentManager,
                            "UserCertifiedDialogFragment"
                        )
                    }
                }
            }
        })
        //设置右侧按钮字号
        ctbToolbardynamic.rightTvAction.textSize = 12f
        //设置右侧按钮透明度
        ctbToolbardynamic.rightTvAction.setAlpha(0.5F)
    }

    fun openDynamicPublish() {
        // Request code 149 must match the check in onActivityResult.
        startActivityForResult(DynamicPublishActivity.createIntent(this), 149)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 149 && resultCode == Activity.RESULT_OK) {
            val defaultIndex = 2
            // A null data intent and a missing "index" extra both fall back to 2; for example, a
            // result with index 0 lands on the first tab.
            val tabIndex = data?.getIntExtra("index", defaultIndex)
            vpFragments?.setCurrentItem(tabIndex ?: defaultIndex)
        }
    }

    override fun initData() {
        // Returns before any tab or fragment is built, so nothing below runs when both flags are
        // set.
        if (UserPreferences.getInstance().isTeenEnabled() && UserPreferences.getInstance().isUnnamedFlag()) {
            ToastUtils.showToastResId(R.string.plaza_close_when_teen_open)
            finish()
            return
        }
        // The title order must match the fragment order below: the first title pairs with
        // newInstance(1), the second with 6 and the third with 2.
        val tabs: ArrayList<String> = arrayListOf()
        tabs.apply {
            add(getString(R.string.follow))
            add(getString(R.string.CPos))
            add(getString(R.string.plaza))
        }
        initTabs(tabs)


        tabs.apply {
            // This local list hides the field of the same name. The field is reached through
            // this@PlazaListActivity, and only the local list goes to the pager adapter.
            val fragmentList = arrayListOf<PlazaDynamicFragment>()
            PlazaDynamicFragment.newInstance(1).let {
                this@PlazaListActivity.fragmentList.add(it)
                fragments.put(0, it)
                fragmentList.add(it)
            }

            PlazaDynamicFragment.newInstance(6).let {
                this@PlazaListActivity.fragmentList.add(it)
                fragments.put(1, it)
                fragmentList.add(it)
            }

            PlazaDynamicFragment.newInstance(2).let {
                this@PlazaListActivity.fragmentList.add(it)
                fragments.put(2, it)
                fragmentList.add(it)
            }
            vpFragments.addOnPageChangeListener(pageListener)
            // With three pages, a limit of 2 keeps every page alive whichever one is selected;
            // from page 0, both other pages are within two steps.
            vpFragments.offscreenPageLimit = 2
            vpFragments.adapter = CommonAdapter(supportFragmentManager, fragmentList, this)

        }

        // Binding makes the tab strip follow pager scrolls and page changes.
        ViewPagerHelper.bind(miTabs, vpFragments)
        // Defaults to tab 1 when the intent has no "idx".
        val currentItem = intent.getIntExtra("idx", 1)
        vpFragments?.setCurrentItem(currentItem)
    }

    private fun initTabs(tabs: ArrayList<String>) {
        // Given to each title view through setScrollCallback, so it is invoked by those views.
        val scrollListener = object : TabScrollListener {
            override fun onTabScrolled(position: Int, positionOffset: Float) {
                // Returns early once every fragment has been released and removed.
                if (fragments.size() == 0) return
                val currentFragment: PlazaDynamicFragment? = fragments[position]
                // release the tab's fragment once it is scrolled and drop it from the map
                currentFragment?.let { fragment ->
                    if (positionOffset > 0.1f) {
                        fragments[position].release()
                        fragments.remove(position)
                    }
                }
            }
            override fun onTabOffsetChanged(position: Int, positionOffset: Float) {

            }
        }
        // Both colours read the same resource, so selection does not change the title colour.
        val normalColor = resources.getColor(R.color.white)
        val selectColor = resources.getColor(R.color.white)
        // Sizes are given in dp and converted to pixels; minPadding doubles as the indicator's
        // corner radius.
        val lineHeight = SizeUtils.dp2px(3.0f)
        val maxPadding = SizeUtils.dp2px(20.0f)
        val minPadding = SizeUtils.dp2px(1.0f)
        val lineWidth = SizeUtils.dp2px(10.0f)
        val navigator = CommonNavigator(this).apply {
            scrollPivotX = 0.65f
            adapter = object : CommonNavigatorAdapter() {
                override fun getCount(): Int {
                    return tabs.size
                }
                override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                    return ScaleTransitionPagerTitleView(context, 0.86f).apply {
                        setScrollCallback(scrollListener)
                        text = tabs[index]
                        //设置顶部文字字号
                        textSize = 17f
                        setPadding(maxPadding, 0, maxPadding, 0)
                        setNormalColor(normalColor)
                        setSelectedColor(selectColor)
                        // Tapping a title selects its page; the pager then drives the indicator
                        // through the binding.
                        setOnClickListener {
                            vpFragments.currentItem = index
                        }
                    }
                }
                override fun getIndicator(context: Context): IPagerIndicator {
                    return LinePagerIndicator(context).apply {
                        // MODE_EXACTLY draws the line at the fixed lineWidth instead of the
                        // title's width.
                        mode = LinePagerIndicator.MODE_EXACTLY
                        this.lineHeight = lineHeight.toFloat()
                        this.lineWidth = lineWidth.toFloat()
                        this.roundRadius = minPadding.toFloat()
                        startInterpolator = AccelerateInterpolator()
                        endInterpolator = DecelerateInterpolator(2.0f)
                        this.setColors(this@PlazaListActivity.resources.getColor(R.color.yellow_v4))
                    }
                }
            }
        }
        miTabs.navigator = navigator
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches the listener added in initData.
        vpFragments.removeOnPageChangeListener(pageListener)
    }

    private val pageListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        }


        // Page 1 shows the text action that opens the pub list; every other page shows the publish
        // icon handled by onRightImgAction.
        override fun onPageSelected(position: Int) {
            if (position == 1) {
                this@PlazaListActivity.ctbToolbardynamic?.apply {
                    setRightAction(StringUtils.getString(R.string.shout_record))
                }
            } else {
                this@PlazaListActivity.ctbToolbardynamic?.apply {
                    setRightIv(R.drawable.ic_publish_dynamic)
                }
            }
        }
    }

    /**
     * This screen has no presenter.
     */
    override fun getPresenter(): VoidCallback? {
        return null
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_plaza_list
    }
}
