/*
 * Shows a swipeable pager of content slides for a contentId passed in the intent, with clickable
 * indicator circles and a toolbar title that follows the current page. In initData the activity
 * builds a CommonServicePresenter, which stores itself here through onSuccess2, and then asks it
 * to load the content. The presenter answers through showSlides, which creates one fragment per
 * slide item and binds the indicator to the pager.
 */
package com.zalranor.detective.module.info.commonservice

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseActivity
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.common.CommonAdapter
import com.zalranor.detective.model.source.response.CmsSlideResponse
import com.zalranor.detective.view.customtablayout.ScaleCircleNavigator
import com.netease.nim.uikit.common.ui.widget.CommonToolBar
import kotlinx.android.synthetic.main.activity_common_service.*
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper
import net.lucode.hackware.magicindicator.ViewPagerHelper

/**
 * common service content
 */

class CommonServiceActivity : BaseActivity(), CommonServiceContract.View2 {
	/**
	 * Null until CommonServicePresenter's constructor calls onSuccess2 during initData.
	 */
	private var presenter: CommonServiceContract.Presenter? = null
	/**
	 * Stays empty until initData reads the intent extra.
	 */
	private var contentId:String = ""
	companion object{
		/**
		 * The "contentId" key must match the key initData reads back.
		 */
		fun createIntent(context: Context, contentId: String): Intent {
			val intent = Intent(context, CommonServiceActivity::class.java)
			intent.putExtra("contentId", contentId)
			return intent
		}
	}

	/**
	 * Returns null if called before initData has created the presenter.
	 */
	override fun getPresenter(): VoidCallback? {
		return getCommonServicePresenter()
	}

	override fun showSlides(cmsSlideResponse: CmsSlideResponse) {
		val items =cmsSlideResponse.items
		// When the response has no items, a toast is shown and the pager gets no adapter.
		if (items.isNullOrEmpty()){
			ToastUtils.showToast(getString(R.string.not_available_introduce))
			return
		}
		val items1 = cmsSlideResponse.items
		val fragmentList: MutableList<Fragment> = ArrayList()
		items1?.forEach { fragmentList.add(CommonServiceFragment.newInstance(it)) }
		vpFragments?.adapter = CommonAdapter(supportFragmentManager, fragmentList, null)

		val indicator = ScaleCircleNavigator(this)
		indicator.setNormalCircleColor(resources.getColor(R.color.gray_v2))
		indicator.setSelectedCircleColor(resources.getColor(R.color.yellow_v2))
		// One circle per fragment, so a circle index is also a valid pager index for the click
		// handler below.
		indicator.setCircleCount(fragmentList.size)
		indicator.setTouchable(true)
		indicator.setCircleClickListener(object : ScaleCircleNavigator.OnCircleClickListener {
			override fun onCircleClick(index: Int) {
				vpFragments.setCurrentItem(index, true)
			}

		})
		miTabs.navigator = indicator
		// Indexing item 0 cannot fail here because the empty case returned above.
		ctbToolbar.setTitle(cmsSlideResponse.items!![0].title)
		vpFragments.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
			override fun onPageScrollStateChanged(state: Int) {}
			override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
			override fun onPageSelected(position: Int) {
				// Fragments were added in item order, so the page position also indexes the
				// matching slide's title.
				ctbToolbar.setTitle(cmsSlideResponse.items!![position].title)
			}
		})
		// Links the indicator to the pager's scrolling, so the selected circle follows swipes.
		ViewPagerHelper.bind(miTabs, vpFragments)
	}

	override fun onSuccess2(presenter: CommonServiceContract.Presenter) {

		this.presenter = presenter
	}

	override fun getLayoutId(): Int = R.layout.activity_common_service

	override fun initView() {
		ctbToolbar.setCommonClickListener(object : CommonToolBar.CommonClickListener() {
			override fun onBack(v: View) {
				onBackPressed()
			}
		})
		OverScrollDecoratorHelper.setUpOverScroll(vpFragments)
	}

	override fun initData() {
		// Created for its side effect: its init block calls onSuccess2, which must happen before
		// the presenter is used on the next lines.
		CommonServicePresenter(this)
		contentId = intent.getStringExtra("contentId")
		// The !! depends on the constructor call above having already run onSuccess2.
		presenter!!.loadContent(contentId)
	}

	protected fun getCommonServicePresenter(): CommonServiceContract.Presenter? {
		return presenter
	}
}
