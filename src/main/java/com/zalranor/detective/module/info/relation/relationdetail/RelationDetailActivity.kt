/*
 * Shows the intimate relation between the signed-in user and the friend whose id arrives in the
 * intent, and lets the user apply for a relation, release one (negotiated or forced), cancel a
 * pending release, and reach the CP wedding or nest pages. initData builds the presenter and asks
 * it for the detail. showRelationDetail renders either the apply panel or the active relation. For
 * a CP it also requests slots, whose result wires the wedding button to the nest page or to the
 * church lookup. Every action goes through the presenter, and the success callbacks show a toast
 * and, for releases and deletions, reload the detail.
 */
package com.zalranor.detective.module.info.relation.relationdetail

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.view.View
import com.blankj.utilcode.util.ClickUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.velvivik.base.ApiUrls
import com.velvivik.base.UserPreferences
import com.velvivik.base.utils.StringHelper
import com.velvivik.base.utils.ToastUtils
import com.velvivik.base.view.drawable.DrawableUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseActivity
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.callback.DialogButtonListener
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.bean.RelationApplyBean
import com.zalranor.detective.model.source.bean.ReleaseRelationBean
import com.zalranor.detective.model.source.choice.TitledChoiceEntity
import com.zalranor.detective.model.source.response.RelationDetailResponse
import com.zalranor.detective.model.source.response.RelationSlotsResponse
import com.zalranor.detective.model.source.response.WedChurchInfoRes
import com.zalranor.detective.module.info.userinfo.userprofile.UserProfileActivity
import com.zalranor.detective.module.info.usernest.UserNestActivity
import com.zalranor.detective.module.playbook.playBookListPage.CommonWebViewActivity
import com.zalranor.detective.utils.DeepLinkHandler
import com.zalranor.detective.utils.DialogUtils2
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener
import com.netease.nim.uikit.common.ui.widget.CommonToolBar
import com.netease.nim.uikit.common.util.sys.TimeUtil
import com.robinhood.ticker.TickerUtils
import kotlinx.android.synthetic.main.activity_relation_detail.*
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper

/**
 * Acts as the view side of RelationDetailContract; the presenter field is assigned only through
 * setPresenter, so every presenter call is skipped while it is null.
 */
class RelationDetailActivity : BaseActivity(), RelationDetailContract.RelationDetailView {
    /**
     * Latest response from showRelationDetail, null until the first load; the release handlers
     * read the current relation_id from it.
     */
    private var relationDetail: RelationDetailResponse? = null
    /**
     * Becomes true once the church deep link has been opened and is never reset here, so every
     * later onRestart reloads the detail.
     */
    private var churchOpened = false
    private var presenter: RelationDetailContract.RelationDetailPresenter? = null
    /**
     * Shared by the three apply buttons, which are the only views it is attached to; it maps the
     * clicked button to relation_id 1 (CP), 2 (buddy) or 3 (confidant), always sends type 2, and
     * passes the bean to the presenter.
     */
    private val applyClickListener = object : OnNoDoubleClickListener2() {
        override fun onNoDoubleClick(v: View?) {
            val applyBean = RelationApplyBean()
            applyBean.friend_uid = friendId
            applyBean.type = 2
            when (v?.id) {
                R.id.tvCPApply -> {
                    applyBean.relation_id = 1
                }
                R.id.tvBuddyApply -> {
                    applyBean.relation_id = 2
                }

                R.id.tvConfidantApply -> {
                    applyBean.relation_id = 3
                }
            }
            presenter?.applyRelation(applyBean)
        }
    }

    companion object {
        /**
         * The "friendId" extra key must match the one initData reads back.
         */
        fun createIntent(context: Context, friendId: String): Intent {
            return Intent(context, RelationDetailActivity::class.java).apply {
                putExtra("friendId", friendId)
            }
        }
    }

    /**
     * Readable from outside but written only in initData; it becomes an empty string when the
     * extra is missing.
     */
    var friendId = ""
        private set
    /**
     * Display name of the active relation, set by showRelationDetail for relation ids 1 to 3 and
     * inserted into the negotiated-release confirmation text; any other id leaves the previous
     * value.
     */
    private var relationName = ""
    override fun getLayoutId(): Int {
        return R.layout.activity_relation_detail
    }

    override fun initView() {
        // The back action behaves like the system back button, and the right icon opens the
        // relation rules page in a web view.
        ctbToolbar.setCommonClickListener(object : CommonToolBar.CommonClickListener() {
            override fun onBack(view: View) {
                onBackPressed()
            }

            override fun onRightImgAction(view: View) {
                super.onRightImgAction(view)
                startActivity(
                    CommonWebViewActivity.createIntent(
                        this@RelationDetailActivity,
                        ApiUrls.getWebUrl("/rules/relation")
                    )
                )
            }
        })
        OverScrollDecoratorHelper.setUpOverScroll(svContent)
        // Each apply button gets a background that switches between yellow and gray with its
        // enabled state, which showRelationDetail sets from can_apply.
        tvCPApply.background = DrawableUtils.createEnabledStateDrawable(
            this,
            R.drawable.bg_radius_15_solid_yellow,
            R.drawable.bg_radius_15_solid_gray_9d
        )
        tvBuddyApply.background = DrawableUtils.createEnabledStateDrawable(
            this,
            R.drawable.bg_radius_15_solid_yellow,
            R.drawable.bg_radius_15_solid_gray_9d
        )
        tvConfidantApply.background = DrawableUtils.createEnabledStateDrawable(
            this,
            R.drawable.bg_radius_15_solid_yellow,
            R.drawable.bg_radius_15_solid_gray_9d
        )
        tvCPApply.setOnClickListener(applyClickListener)
        tvBuddyApply.setOnClickListener(applyClickListener)
        tvConfidantApply.setOnClickListener(applyClickListener)

        // Limits the ticker to digits so intimacy changes animate digit by digit.
        tvRelationIntimacy.setCharacterLists(TickerUtils.provideNumberList())

        // Starts at "0" so the first loaded intimacy animates up from zero.
        tvRelationIntimacy.setText("0")

        // Opens the two-option release menu rather than releasing directly.
        tvReleaseRelation.setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View?) {
                showReleaseOptionsDialog()
            }
        })
        // Cancels a pending release after confirmation by sending releaseRelation with type 5 for
        // the current relation.
        tvCancelRelease.setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View?) {
                DialogUtils2.showDialogWithRightClick(
                    this@RelationDetailActivity,
                    StringHelper.getResourceString(R.string.confirm_rollback_release_apply),
                    object : OnNoDoubleClickListener2() {
                        override fun onNoDoubleClick(v: View?) {
                            presenter?.releaseRelation(
                                ReleaseRelationBean().apply {
                                    friend_uid = friendId
                                    relation_id = relationDetail!!.relation.relation_id
                                    type = 5
                                }
                            )
                        }
                    }
                )
            }

        })
        // Adds a scale-on-press effect to the wedding button; its click handler is set later in
        // showRelationSlots.
        ClickUtils.applyPressedViewScale(tvWedState)
    }

    /**
     * Dispatches on each entity's stored position (0 for negotiated, 1 for forced), not on the
     * list index, so the two values must stay paired with their labels.
     */
    private fun showReleaseOptionsDialog() {
        val entitys = listOf(
            TitledChoiceEntity(getString(R.string.negotiate_relieve), 0),
            TitledChoiceEntity(getString(R.string.force_relieve), 1),
        )
        DialogUtils2.showSelectDialogNoTitle(this, entitys, object : OnNoDoubleItemClickListener() {
            override fun onNoDoubleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                val entity = adapter?.getItem(position) as TitledChoiceEntity
                when (entity.position) {
                    0 -> {
                        showReleaseConfirmDialog()
                    }
                    1 -> {
                        showForceReliefDialog()
                    }
                }
            }
        })
    }

    /**
     * Builds the message from the relation name plus a fixed tip. The right ("consent") button
     * sends a type 2 release for the loaded relation and does nothing when no detail has loaded
     * yet.
     */
    fun showReleaseConfirmDialog() {
        val spannable = SpannableStringBuilder()
        spannable.append(String.format(getString(R.string.confirm_release_relation), relationName))
            .append(getString(R.string.confirm_release_relation_tips))
        DialogUtils2.showMessageDialog(
            this,
            getString(R.string.negotiate_relieve_relation),
            spannable,
            getString(R.string.reject),
            getString(R.string.consent),
            object : DialogButtonListener {
                override fun onRightClick(dialog: Dialog?, btn: View?): Boolean {
                    relationDetail?.let {
                        presenter?.releaseRelation(
                            ReleaseRelationBean().apply {
                                friend_uid = friendId
                                relation_id = it.relation.relation_id
                                type = 2
                            }
                        )
                    }
                    return false
                }

                override fun onLeftClick(dialog: Dialog?, btn: View?): Boolean {
                    return false
                }

            }
        )
    }

    /**
     * The right ("relieve") button force-deletes the relation with only the friend id, without
     * reading relationDetail.
     */
    fun showForceReliefDialog() {
        DialogUtils2.showMessageDialog(
            this, getString(R.string.force_relieve_relation),
            getString(R.string.force_relieve_relation_hint),
            getString(R.string.cancel),
            getString(R.string.relieve),
            object : DialogButtonListener {
                override fun onRightClick(dialog: Dialog?, btn: View?): Boolean {
                    presenter?.deleteRelation(friendId)
                    return false
                }

                override fun onLeftClick(dialog: Dialog?, btn: View?): Boolean {
                    return false
                }

            }
        )
    }

    /**
     * The presenter is constructed before the load call, and friendId is read before it is passed
     * on; a missing extra loads with an empty id.
     */
    override fun initData() {
        RelationDetailPresenterImpl(this)
        friendId = intent.getStringExtra("friendId") ?: ""
        presenter?.loadRelationDetail(friendId)
    }

    /**
     * Called again after every reload, so each branch sets the visibility of every widget it
     * controls.
     */
    override fun showRelationDetail(response: RelationDetailResponse) {
        relationDetail = response
        // A non-empty relations list shows the apply panel and hides the level, release and
        // wedding widgets; otherwise the active relation in response.relation is shown.
        if (response.relations != null && response.relations.size > 0) {
            ivRelationIcon.visibility = View.INVISIBLE
            llRelationApply.visibility = View.VISIBLE
            ivRelationActived.visibility = View.INVISIBLE
            ivRelationNormal.visibility = View.VISIBLE
            tvRelationLevel.visibility = View.GONE
            tvReleaseRelation.visibility = View.GONE
            flRelease.visibility = View.INVISIBLE
            tvWedState.visibility = View.GONE
            // Fills the row whose id is 1, 2 or 3 and ignores other ids; can_apply equal to 0
            // disables that row's button, and any other value enables it.
            response.relations.forEach {
                when (it.id) {
                    1 -> {
                        tvCP.text = it.name
                        tvCPLimit.text = String.format(getString(R.string.reach_value_intimacy_apply), it.intimacy_limit)
                        tvCPApply.isEnabled = (it.can_apply != 0)
                    }
                    2 -> {
                        tvBuddy.text = it.name
                        tvBuddyLimit.text = String.format(getString(R.string.reach_value_intimacy_apply), it.intimacy_limit)
                        tvBuddyApply.isEnabled = (it.can_apply != 0)
                    }
                    3 -> {
                        tvConfidant.text = it.name
                        tvConfidantLimit.text = String.format(getString(R.string.reach_value_intimacy_apply), it.intimacy_limit)
                        tvConfidantApply.isEnabled = (it.can_apply != 0)
                    }
                }
            }
        } else {
            ivRelationIcon.visibility = View.VISIBLE
            llRelationApply.visibility = View.GONE
            ivRelationActived.visibility = View.VISIBLE
            ivRelationNormal.visibility = View.INVISIBLE
            tvRelationLevel.visibility = View.VISIBLE
            // A positive release_cd means a release is already counting down, so the release
            // button is swapped for the countdown panel. For example, release_cd 3600 passes the
            // current epoch seconds plus 3600 to TimeUtil.validTime.
            if (response.relation.release_cd > 0) {
                tvReleaseRelation.visibility = View.INVISIBLE
                flRelease.visibility = View.VISIBLE
                tvReleaseLeft.text = String.format(
                    getString(R.string.release_relation_cd),
                    TimeUtil.validTime(System.currentTimeMillis() / 1000 + response.relation.release_cd)
                )
            } else {
                tvReleaseRelation.visibility = View.VISIBLE
                flRelease.visibility = View.INVISIBLE
            }

            tvRelationLevel.text = response.relation.relation_level
            // The relation id picks the icon, the accent color and the name. Only CP (1) shows the
            // wedding button and loads slots for the signed-in user's id, not the friend's.
            when (response.relation.relation_id) {
                1 -> { //cp
                    relationName = getString(R.string.CP)
                    tvWedState.visibility = View.VISIBLE
                    presenter?.loadRelationSlots(UserPreferences.getInstance().userId)
                    ivRelationIcon.setImageResource(R.drawable.ic_relation_cp_detail)
                }
                2 -> {//buddy
                    // Only buddy and confidant recolor the intimacy and level texts; CP and
                    // unknown ids keep whatever color the views already have.
                    val color = Color.parseColor("#7DE7AB")
                    tvRelationIntimacyTxt.setTextColor(color)
                    tvRelationIntimacy.setTextColor(color)
                    tvRelationLevel.setTextColor(color)
                    relationName = getString(R.string.buddy)
                    tvWedState.visibility = View.INVISIBLE
                    ivRelationIcon.setImageResource(R.drawable.ic_relation_buddy_detail)
                }
                3 -> {//CONFIDANT
                    val color = Color.parseColor("#E894FF")
                    tvRelationIntimacyTxt.setTextColor(color)
                    tvRelationIntimacy.setTextColor(color)
                    tvRelationLevel.setTextColor(color)
                    relationName = getString(R.string.confidant)
                    tvWedState.visibility = View.INVISIBLE
                    ivRelationIcon.setImageResource(R.drawable.ic_relation_confidant_detail)
                }
                else -> {
                    tvWedState.visibility = View.INVISIBLE
                    // Resource 0 clears the icon for unrecognised relation ids.
                    ivRelationIcon.setImageResource(0)
                }
            }
        }

        // response.relation is read here in both branches, so the response must carry it even when
        // the apply panel is shown.
        tvRelationContent.text = response.relation.description
        val users = response.relation.users
        // With fewer than two users the method stops here, leaving the title, avatars, names and
        // intimacy as they were.
        if (users.size in (0..1)) {
            return
        }

        // Index 0 is always the left side and index 1 the right side in the title, avatars, names
        // and profile links.
        ctbToolbar.setTitle(String.format(getString(R.string.who_and_who_intimate_relation), users[0].nickname, users[1].nickname))
        chvLeft.setImages(users[0].avatar, users[0].avatar_mask)
        chvLeft.setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View?) {
                startActivity(UserProfileActivity.createIntent(this@RelationDetailActivity, users[0].id))
            }
        })
        tvLeftName.text = users[0].nickname
        tvRightName.text = users[1].nickname
        chvRight.setImages(users[1].avatar, users[1].avatar_mask)
        chvRight.setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View?) {
                startActivity(UserProfileActivity.createIntent(this@RelationDetailActivity, users[1].id))
            }
        })
        // Set last, so the ticker animates from its previous value to the new intimacy.
        tvRelationIntimacy.setText(response.relation.intimacy.toString())
    }

    /**
     * Only after the church page has been opened does returning to this screen refresh the detail.
     */
    override fun onRestart() {
        super.onRestart()
        if (churchOpened) {
            presenter?.loadRelationDetail(friendId)
        }
    }

    /**
     * Each call replaces the wedding button's click listener. hasHouselet is captured at that
     * moment: with a houselet the button reads "my nest" and opens it by propose_id, and without
     * one it reads "go propose" and asks the presenter for the wedding church.
     */
    override fun showRelationSlots(relationSlotsResponse: RelationSlotsResponse) {
        val hasHouselet = relationSlotsResponse.houselet != null
        if (hasHouselet) {
            tvWedState.text = getString(R.string.my_alveole)
        } else {
            tvWedState.text = getString(R.string.go_proposal)
        }
        tvWedState.setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View?) {
                if (hasHouselet) {
                    startActivity(
                        UserNestActivity.createIntent(
                            this@RelationDetailActivity, relationSlotsResponse.houselet!!.propose_id
                        )
                    )
                } else {
                    presenter?.loadWeddingChurch()
                }
            }
        })
    }

    /**
     * Acts only when propose is present; the flag is set before the URI is handed to
     * DeepLinkHandler, so returning from any page it opens triggers a reload.
     */
    override fun showWedChurchInfo(churchInfoRes: WedChurchInfoRes) {
        churchInfoRes.propose?.apply {
            churchOpened = true
            DeepLinkHandler().handleUri(this.uri, this@RelationDetailActivity)
        }
    }

    /**
     * Both release and forced deletion reload the detail so the screen shows the new state, while
     * a successful apply only shows a toast.
     */
    override fun onReleaseSuccess() {
        ToastUtils.showToast(getString(R.string.reply_relieve))
        presenter?.loadRelationDetail(friendId)
    }

    override fun onDeleteSuccess() {
        ToastUtils.showToast(getString(R.string.force_relieve_success))
        presenter?.loadRelationDetail(friendId)
    }

    override fun onApplySuccess() {
        ToastUtils.showToast(getString(R.string.reply_success_t))
    }

    /**
     * Exposes the presenter to the base activity as a VoidCallback, or null before setPresenter
     * has run.
     */
    override fun getPresenter(): VoidCallback? = presenter

    override fun setPresenter(presenter: RelationDetailContract.RelationDetailPresenter?) {
        this.presenter = presenter
    }

    /**
     * Shows the exception's message as a toast; a null exception passes a null message.
     */
    override fun onError2(it: ErrorHandler.ApiException2?) {
        ToastUtils.showToast(it?.message)
    }

}
