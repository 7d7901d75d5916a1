/*
 * Hosts two swipeable tabs, a mentor list and an apprentice list, plus a numeric user search that
 * opens a user profile. The role flag arrives in the launch Intent and is read in initData before
 * the fragments are built, then passed into both of them. It also picks the starting tab and
 * decides which fragment receives the publish click. The search dialog checks the typed id and
 * asks the presenter, received through setPresenter, to load the user; showUserDetail or onError2
 * then report the outcome. Public methods let other code switch the pager tab or show and hide the
 * publish button.
 */
package com.zalranor.detective.module.info.relation.mentorlist

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.InputType
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.viewpager.widget.ViewPager
import com.velvivik.base.UserPreferences
import com.velvivik.base.utils.DisplayUtils
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseActivity
import com.zalranor.detective.base.BaseFragment
import com.zalranor.detective.model.common.CommonAdapter
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.response.UserDetailInfoResponse
import com.zalranor.detective.module.info.inputlayout.FloatEditorCallback
import com.zalranor.detective.module.info.inputlayout.FloatEditorConfig
import com.zalranor.detective.module.info.inputlayout.FloatEditorDialog
import com.zalranor.detective.module.info.relation.mentorlist.apprentice.ApprenticeListFragment
import com.zalranor.detective.module.info.relation.mentorlist.mentor.MentorListFragment
import com.zalranor.detective.module.info.userinfo.userprofile.UserProfileActivity
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import com.zalranor.detective.view.custom_behavior.SlideBottomBarBehavior
import com.zalranor.detective.view.customtablayout.ScaleTransitionPagerTitleView
import com.netease.nim.uikit.common.ui.widget.CommonToolBar
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

class MentorActivity : BaseActivity(), MentorInfoContract.MentorInfoContractView {
    /**
     * Assigned once in initData and null before then, so callers outside must use safe calls.
     */
    var mentorFragment: MentorListFragment? = null
        private set
    var apprenticeFragment: ApprenticeListFragment? = null
        private set
    /**
     * The order here is the tab order: index 0 is the mentor list and index 1 is the apprentice
     * list, matching the titles list.
     */
    private var fragments: ArrayList<BaseFragment>? = null
    private var mentor = false//是否为对应的角色View
    /**
     * Only setPresenter assigns this; while it is null, a search submit does nothing.
     */
    private var presenter: MentorInfoContract.MentorInfoContractPresenter? = null


    companion object MentorLauncher {
        /**
         * The isMentor extra is read back in initData under the same key, defaulting to false when
         * absent.
         */
        fun createIntent(context: Activity, isMentor: Boolean): Intent {
            val intent = Intent(context, MentorActivity::class.java)
            intent.putExtra("isMentor", isMentor)
            return intent
        }
    }

    /**
     * Index 1 is the apprentice tab, given the order used in initData; the pager is changed only
     * when it is not already there.
     */
    fun selectApprenticeTab() {
        findViewById<ViewPager>(R.id.vpFragments)?.let {
            if (it.currentItem != 1)
                it.currentItem = 1
        }
    }

    fun selectMentorTab() {
        findViewById<ViewPager>(R.id.vpFragments)?.let {
            if (it.currentItem != 0)
                it.currentItem = 0

        }
    }

    /**
     * True shows tvIssue and false hides it.
     */
    fun setIssueVisible(show: Boolean){
        if (show){
            findViewById<TextView>(R.id.tvIssue)?.let {
                it.visibility = View.VISIBLE
            }
        }else{
            findViewById<TextView>(R.id.tvIssue)?.let {
                it.visibility = View.GONE
            }
        }
    }

    /**
     * @return 是否为导师角色
     */
    fun isMentor(): Boolean {
        return mentor
    }

    override fun initView() {
        findViewById<CommonToolBar>(R.id.ctbToolbar).setCommonClickListener(object : CommonToolBar.CommonClickListener() {
            override fun onBack(v: View?) {
                onBackPressed()
            }

            override fun onRightImgAction(v: View?) {
                super.onRightImgAction(v)
                showSearchDialog()
            }
        })

        findViewById<TextView>(R.id.tvIssue).setOnClickListener(clickListener)

        // Forces sliding only when the bottom bar sits in a CoordinatorLayout with a
        // SlideBottomBarBehavior; other layout params are left untouched.
        findViewById<View>(R.id.llBottomAction).layoutParams.let {
            if (it is CoordinatorLayout.LayoutParams && it.behavior is SlideBottomBarBehavior) {
                (it.behavior as SlideBottomBarBehavior).setForceSlide(true)
            }
        }

    }


    /**
     * Only clicks on tvIssue are handled. The publish action goes to whichever fragment
     * matches the role, not to the tab that is currently shown.
     */
    private val clickListener: OnNoDoubleClickListener2 = object : OnNoDoubleClickListener2() {
        override fun onNoDoubleClick(view: View?) {
            when (view?.id) {
                R.id.tvIssue -> {
                    if(isMentor()){
                        mentorFragment?.onPublishClicked()
                    }else{
                        apprenticeFragment?.onPublishClick()
                    }
                }
            }
        }

    }

    override fun getLayoutId(): Int = R.layout.activity_mentor

    override fun initData() {

        // The new instance is not kept here; the presenter field is filled only through
        // setPresenter.
        MentorInfoPresenter(this)
        // This must be read before the fragments below are created, since both newInstance calls
        // take isMentor().
        mentor = intent.getBooleanExtra("isMentor", false)
        val titles = ArrayList<String>()
        fragments = ArrayList()
        titles.add("拜师")
        mentorFragment = MentorListFragment.newInstance(isMentor())
        fragments?.add(mentorFragment!!)

        titles.add("收徒")
        apprenticeFragment = ApprenticeListFragment.newInstance(isMentor())

        fragments?.add(apprenticeFragment!!)
        setupTabs(titles)

        // With only two pages, a limit of 2 keeps both fragments alive when switching tabs.
        findViewById<ViewPager>(R.id.vpFragments).offscreenPageLimit = 2
        findViewById<ViewPager>(R.id.vpFragments).adapter = CommonAdapter(supportFragmentManager, fragments, titles)


        // Binds the indicator to the pager so swipes move the tab line; title clicks in setupTabs
        // move the pager the other way.
        ViewPagerHelper.bind(findViewById(R.id.miTabs), findViewById(R.id.vpFragments))

        // Mentors open on the apprentice tab at index 1; everyone else starts on the first tab.
        if (isMentor()) {
            findViewById<ViewPager>(R.id.vpFragments)?.currentItem = 1
        }
    }


    private fun setupTabs(titles: ArrayList<String>) {

        // Normal and selected colours are both white, so colour alone does not mark the active
        // tab.
        val normalColor = resources.getColor(R.color.white)
        val selectedColor = resources.getColor(R.color.white)
        val indicatorColor = resources.getColor(R.color.yellow_v4)


        val lineWidth = DisplayUtils.dp2px(this, 13f)
        val lineHigh = DisplayUtils.dp2px(this, 3f)
        // Integer division: a line height of 9 px gives a corner radius of 4 px, not 4.5.
        val lineRound = lineHigh / 2
        val padding = DisplayUtils.dp2px(this, 29f)
        val commonNavigator = CommonNavigator(this)
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return titles.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val commonPagerTitleView = ScaleTransitionPagerTitleView(context, 0.86f)
                commonPagerTitleView.text = titles[index]
                commonPagerTitleView.textSize = 18f

                commonPagerTitleView.setPadding(padding, 0, padding, 0)
                commonPagerTitleView.normalColor = normalColor
                commonPagerTitleView.selectedColor = selectedColor

                // Clicking a title jumps the pager to that index, and the binding in initData then
                // moves the indicator to match.
                commonPagerTitleView.setOnClickListener {
                    findViewById<ViewPager>(R.id.vpFragments).currentItem = index
                }
                return commonPagerTitleView

            }

            override fun getIndicator(context: Context): IPagerIndicator {

                val indicator = LinePagerIndicator(context)

                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                indicator.yOffset = 5f
                indicator.lineHeight = lineHigh.toFloat()
                indicator.lineWidth = lineWidth.toFloat()
                indicator.roundRadius = lineRound.toFloat()
                indicator.startInterpolator = AccelerateInterpolator()
                indicator.endInterpolator = DecelerateInterpolator(2.0f)
                indicator.setColors(indicatorColor)
                return indicator

            }
        }

        findViewById<MagicIndicator>(R.id.miTabs).navigator = commonNavigator

    }

    fun showSearchDialog() {
        // Input is limited to 12 characters and a numeric input type.
        val config = FloatEditorConfig.Builder()
            .setTitleRes(R.string.search)
            .setHintRes(R.string.please_input_userid)
            .setSubmitTextRes(R.string.search)
            .setMaxLength(12)
            .setInputType(InputType.TYPE_CLASS_NUMBER)
            .build()
        FloatEditorDialog.start(this, config, object : FloatEditorCallback {
            override fun onSubmit(content: String) {


                // Rejects an empty entry or exactly "0"; a value such as "00" is not caught here
                // and goes on to the next check.
                if (TextUtils.isEmpty(content) || content == "0") {
                    ToastUtils.showToastResId(R.string.please_input_friend_id)
                } else {

                    val config = UserPreferences.getInstance()
                    // Compares the typed text with the stored user id as strings, so a search for
                    // one's own id is refused before any request.
                    if(config.userId == content) {

                        ToastUtils.showToastResId(R.string.can_not_add_your_account)
                    } else {
                        // Skipped silently if no presenter has been set.
                        presenter?.loadUserDetail(content)
                    }
                }
            }

            override fun onTextSaved(content: String) {}

            override fun attachToDecorView(rootView: ViewGroup) {}
        })
    }


    override fun getPresenter(): MentorInfoContract.MentorInfoContractPresenter? {
        return presenter
    }

    override fun showUserDetail(response: UserDetailInfoResponse?) {
        // A null response means no such user; otherwise the profile is opened with the id turned
        // into a string.
        if (response == null) {
            ToastUtils.showToastResId(R.string.not_found_user)
        } else {
            startActivity(UserProfileActivity.createIntent(this, "" + response.id))
        }
    }

    override fun setPresenter(presenter: MentorInfoContract.MentorInfoContractPresenter?) {
        this.presenter = presenter
    }

    /**
     * Shows the API error message as a toast and does nothing more.
     */
    override fun onError2(throwable: ErrorHandler.ApiException2) {
        ToastUtils.showToast(throwable.message)
    }
}
