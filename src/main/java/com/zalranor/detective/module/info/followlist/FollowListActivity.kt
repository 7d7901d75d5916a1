/*
 * Hosts two tabs, contacts and teams, in a ViewPager bound to a title strip, and a toolbar popup
 * for adding a friend by ID or creating a team. initData builds the presenter, which hands itself
 * back through onSuccess2. Friend lookups go to presenter.loadUserInfo and come back through
 * showUserInfo. The contacts fragment reports follow counts into two fields, and the activity
 * returns them to its caller as the result when the user leaves.
 */
package com.zalranor.detective.module.info.followlist

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.InputType
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.Fragment
import com.velvivik.base.UserPreferences
import com.velvivik.base.utils.DisplayUtils
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseActivity
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.common.CommonAdapter
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.response.UserDetailInfoResponse
import com.zalranor.detective.module.info.followlist.followers.FollowersFragment
import com.zalranor.detective.module.info.followlist.teams.TeamsFragment
import com.zalranor.detective.module.info.inputlayout.FloatEditorCallback
import com.zalranor.detective.module.info.inputlayout.FloatEditorConfig
import com.zalranor.detective.module.info.inputlayout.FloatEditorDialog
import com.zalranor.detective.module.info.netease.contactlist.ContactListActivity
import com.zalranor.detective.module.info.playbookchat.myteam.MyTeamsActivity
import com.zalranor.detective.module.info.userinfo.userprofile.UserProfileActivity
import com.zalranor.detective.view.customtablayout.ScaleTransitionPagerTitleView
import com.netease.nim.uikit.common.ui.widget.CommonToolBar
import kotlinx.android.synthetic.main.activity_follow_list.*
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import razerdp.basepopup.BasePopupWindow

/**
 * 联系人列表
 */
class FollowListActivity : BaseActivity(), FollowListContract.View2 {
    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, FollowListActivity::class.java)
        }
    }

    /**
     * Stays null until the FollowListPresenter constructor calls onSuccess2; until then the
     * null-safe call in onSubmit skips the lookup without any message.
     */
    private var presenter: FollowListContract.Presenter? = null
    private var followersFragment: FollowersFragment? = null

    /**
     * -1 means the contacts fragment has not reported yet; onBackPressed sets a result only once
     * both counts are 0 or more.
     */
    var followCount = -1
    var followedCount = -1
    override fun initView() {
        ctbToolbar.setCommonClickListener(object : CommonToolBar.CommonClickListener() {
            override fun onBack(view: View) {
                onBackPressed()
            }

            // A new EditPPW is built on every tap of the right toolbar image and is anchored to
            // the tapped view.
            override fun onRightImgAction(view: View) {
                super.onRightImgAction(view)
                val ppw = EditPPW(this@FollowListActivity)
                ppw.listener = object : EditListener {
                    override fun onAddFriend() {
                        // The friend ID field takes numbers only, up to 12 characters, and the
                        // submitted text is checked before any network call.
                        FloatEditorDialog.start(this@FollowListActivity, FloatEditorConfig.Builder()
                                .setTitleRes(R.string.add_friend)
                                .setHintRes(R.string.please_input_friend_id)
                                .setSubmitTextRes(R.string.add)
                                .setMaxLength(12)
                                .setInputType(InputType.TYPE_CLASS_NUMBER)
                                .build(), object : FloatEditorCallback {
                            override fun onSubmit(content: String) {
                                // Two early exits come first: empty input shows the same prompt as
                                // a toast, and an ID equal to the logged-in user's ID is rejected,
                                // so only another user's ID reaches loadUserInfo.
                                if (TextUtils.isEmpty(content)) {
                                    ToastUtils.showToastResId(R.string.please_input_friend_id)
                                    return
                                }
                                val accountManager = UserPreferences.getInstance()
                                if (accountManager.getUserId() == content) {
                                    ToastUtils.showToastResId(R.string.can_not_add_your_account)
                                    return
                                }
                                // The lookup result arrives later, through showUserInfo.
                                presenter?.loadUserInfo(content)
                            }
                        })
                    }

                    override fun onAddTeam() {
                        val accountManager = UserPreferences.getInstance()
                        // Creating a team requires the adult flag; allowed users go to the contact
                        // picker, which is passed MyTeamsActivity's class name.
                        if (!accountManager.isUserAdult()) {
                            ToastUtils.showToast(getString(R.string.non_adult_not_allow_create_team))
                            return
                        }
                        startActivity(ContactListActivity.newIntent(this@FollowListActivity, MyTeamsActivity::class.java.name))
                    }
                }
                ppw.setPopupGravity(BasePopupWindow.GravityMode.ALIGN_TO_ANCHOR_SIDE, 5)
                ppw.showPopupWindow(view)
            }
        })
    }

    /**
     * A null response is shown as "user not found"; otherwise the profile screen opens with the
     * returned id converted to a String.
     */
    override fun showUserInfo(response: UserDetailInfoResponse?) {
        if (response == null) {
            ToastUtils.showToastResId(R.string.not_found_user)
        } else {
            startActivity(UserProfileActivity.createIntent(this, response.id.toString()))
        }
    }

    /**
     * Each title is gray_v4 when not selected and white when selected, and clicking it moves the
     * ViewPager to the same index, so titles must be in the same order as the fragment pages.
     */
    private fun initTabs(titles: ArrayList<String>) {
        val selectedColor = Color.WHITE
        val normalColor = resources.getColor(R.color.gray_v4)
        val padding = DisplayUtils.dp2px(this, 1f)

        val commonNavigator = CommonNavigator(this)
        commonNavigator.adapter = object : CommonNavigatorAdapter() {

            override fun getCount(): Int {
                return titles.size
            }

            override fun getTitleView(context: Context, i: Int): IPagerTitleView {
                val titleView = ScaleTransitionPagerTitleView(context, 0.88f)
                titleView.text = titles[i]
                titleView.textSize = 17f
                titleView.normalColor = normalColor
                // padding holds 1 dp in pixels, so this gives 10 dp on each side; at a density of
                // 3 that is 30 px.
                titleView.setPadding(10 * padding, 0, 10 * padding, 0)
                titleView.selectedColor = selectedColor
                titleView.setOnClickListener {
                    vpFragments.setCurrentItem(i)
                }
                return titleView
            }

            override fun getIndicator(context: Context): IPagerIndicator? {
                return null
            }
        }
        miTabs.navigator = commonNavigator
    }

    override fun initData() {
        // The presenter is not kept here; it reaches this activity through onSuccess2.
        FollowListPresenter(this)

        // Contacts come before teams in both lists, because tab index i selects ViewPager page i.
        val titles = ArrayList<String>()
        titles.add(resources.getString(R.string.contact))
        titles.add(resources.getString(R.string.team))
        initTabs(titles)

        val fragments = ArrayList<Fragment>()
        followersFragment = FollowersFragment.newInstance()
        // The callback copies the latest counts into the fields that onBackPressed reads.
        followersFragment!!.setCountCallback(object : FollowersFragment.FollowCountCallback {
            override fun onCountsChanged(followCnt: Int, followedCnt: Int) {
                this@FollowListActivity.followCount = followCnt
                this@FollowListActivity.followedCount = followedCnt
            }
        })
        fragments.add(followersFragment!!)
        fragments.add(TeamsFragment.newInstance())
        vpFragments.adapter = CommonAdapter(supportFragmentManager, fragments, titles)
        // Ties the title strip to page changes so both always show the same index.
        ViewPagerHelper.bind(miTabs, vpFragments)
    }

    override fun onBackPressed() {
        // If the counts never arrived, no result is set and the caller gets Android's default
        // RESULT_CANCELED. Otherwise RESULT_OK carries follow_cnt and followed_cnt. finish is
        // called directly, so the superclass back handling is skipped, including when the toolbar
        // back button calls this method.
        if (followCount >= 0 && followedCount >= 0) {
            val intent = Intent()
            intent.putExtra("follow_cnt", followCount)
            intent.putExtra("followed_cnt", followedCount)
            setResult(Activity.RESULT_OK, intent)
        }
        finish()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_follow_list
    }

    /**
     * Runs from the presenter's init block, during its construction in initData.
     */
    override fun onSuccess2(presenter: FollowListContract.Presenter) {
        this.presenter = presenter
    }

    /**
     * Returns the stored presenter as a VoidCallback, or null before onSuccess2 has run.
     */
    override fun getPresenter(): VoidCallback? {
        return presenter
    }

    /**
     * The toast text is null when error is null.
     */
    override fun onError2(error: ErrorHandler.ApiException2?) {
        ToastUtils.showToast(error?.message)
    }
}
