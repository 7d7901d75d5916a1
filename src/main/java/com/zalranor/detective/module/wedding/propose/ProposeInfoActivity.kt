/*
 * Displays the proposal between two users and lets the current user act on it. The
 * ProposePresenter built in initData reaches this view through setPresenter. Calls made while the
 * presenter field is still null do nothing. loadProposeInfo sends a request, and the presenter
 * answers through showProposeStart (no proposeId yet) or showProposeInfo (a known proposal).
 * Status 1 keeps a socket open, and its messages arrive in showSocketMessage, which reloads the
 * page or follows a deep link. Ring selection, wedding links and an EndProposeEvent from EventBus
 * all lead to other screens or close this one.
 */
package com.zalranor.detective.module.wedding.propose

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.blankj.utilcode.util.ClickUtils
import com.velvivik.base.UserPreferences
import com.velvivik.base.ApiUrls
import com.velvivik.base.utils.DisplayUtils
import com.velvivik.base.utils.EventBusUtils
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseActivity
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.callback.DialogButtonListener
import com.zalranor.detective.model.event.EndProposeEvent
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.bean.ProposeBean
import com.zalranor.detective.model.source.response.ProposeInfoRes
import com.zalranor.detective.model.source.response.ProposeSocket
import com.zalranor.detective.model.source.response.ProposeStartRes
import com.zalranor.detective.model.source.response.SelectRingRes
import com.zalranor.detective.model.source.response.UriResponse
import com.zalranor.detective.model.source.response.UserRingItem
import com.zalranor.detective.module.game.product.propdetail.PropDetailActivity
import com.zalranor.detective.module.info.userinfo.userprofile.UserProfileActivity
import com.zalranor.detective.module.playbook.playBookListPage.CommonWebViewActivity
import com.zalranor.detective.module.wedding.propose.proposering.ProposeRingDialog
import com.zalranor.detective.module.wedding.propose.proposering.RingSelectListener
import com.zalranor.detective.utils.DeepLinkHandler
import com.zalranor.detective.utils.DialogUtils2
import com.zalranor.detective.utils.image.ImageLoader
import com.zalranor.detective.utils.refresh.doLoad
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import com.netease.nim.uikit.common.ui.widget.CommonToolBar
import kotlinx.android.synthetic.main.activity_propose_info.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ProposeInfoActivity : BaseActivity(), ProposeContract.View2 {

    /**
     * Returns the same presenter field that setPresenter fills, so outside callers get null until
     * the presenter has registered itself.
     */
    fun getProposePresenter(): ProposeContract.Presenter? = this.presenter

    /**
     * Replaces proposeId from the new intent. A missing extra sets it to null, so the reload falls
     * back to the start-propose path. Reloading is skipped when the activity is already closing.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        proposeId = intent?.getStringExtra(EXTRA_PROPOSE_ID)

        if (!isDestroyed && !isFinishing) loadProposeInfo()
    }

    //求婚id
    private var proposeId: String? = null

    companion object {
        const val EXTRA_PROPOSE_ID = "proposeId"
        /**
         * The extra is added only when proposeId is non-null. Without it, loadProposeInfo asks the
         * presenter to start a new proposal instead of loading an existing one.
         */
        fun createIntent(context: Context, proposeId: String?): Intent {
            val intent = Intent(context, ProposeInfoActivity::class.java)
            proposeId?.let {
                intent.putExtra(EXTRA_PROPOSE_ID, proposeId)
            }
            return intent
        }

    }

    override
    fun getPresenter(): VoidCallback? {
        return presenter
    }

    /**
     * Relation id from the last showProposeStart response, sent with the ring selection. It stays
     * 0 until a start response arrives.
     */
    private var relationId = 0

    override fun getLayoutId() = R.layout.activity_propose_info

    override fun initView() {
        ctbToolbar.setCommonClickListener(object : CommonToolBar.CommonClickListener() {
            override fun onBack(view: View?) {
                onBackPressed()
            }

            override fun onRightImgAction(view: View?) {
                super.onRightImgAction(view)
                startActivity(CommonWebViewActivity.createIntent(this@ProposeInfoActivity, ApiUrls.getWebUrl("/rules/wedding/proposal")))
            }
        })

        ClickUtils.applyPressedViewScale(ivRightAvatar, ivLeftAvatar, tvProposeState)

        // Posted so clContent has been measured. For example, a height of 640dp gives detY 210,
        // and 210 × 0.36 = 75.6 ≤ 100. The foot image then moves down 68dp and the card bias
        // becomes 100/210 ≈ 0.48. When detY exceeds about 278, the layout is left unchanged.
        clContent.post { ->
            val detY = DisplayUtils.px2dp(this, clContent.height.toFloat()) - 430
            if (detY * 0.36f <= 100) {
                ivProposeFoot.translationY = DisplayUtils.dp2px(this, 68f).toFloat()
                // The bias is capped at 1. For example, detY 80 gives 1.25, which becomes 1.
                var biasValue = 100f / detY
                if (biasValue > 1) {
                    biasValue = 1f
                }

                val layoutParams = cvContent.layoutParams
                // Only ConstraintLayout params carry verticalBias, and assigning them back makes
                // the new bias take effect.
                if (layoutParams is ConstraintLayout.LayoutParams) {
                    layoutParams.verticalBias = biasValue
                    cvContent.layoutParams = layoutParams
                }
            }
        }
    }

    override fun initData() {
        // Built before loadProposeInfo so the presenter can register through setPresenter before
        // the first request is sent.
        ProposePresenter(this)
        proposeId = intent?.getStringExtra(EXTRA_PROPOSE_ID)
        loadProposeInfo()

        // Registration lets onEvent receive EndProposeEvent, and onDestroy removes it.
        EventBusUtils.register(this)
    }

    /**
     * An empty uri means the proposal changed. The toast appears only when a specific proposal is
     * shown, and the page is then reloaded. A non-empty uri is followed as a deep link, and this
     * screen closes.
     */
    override fun showSocketMessage(wed: ProposeSocket) {
        if (TextUtils.isEmpty(wed.uri)) {
            if (!proposeId.isNullOrEmpty()) {
                ToastUtils.showToast("对方已经同意您的求婚了~")
            }
            loadProposeInfo()
        } else {
            DeepLinkHandler().handleUri(wed.uri!!, this)
            finish()
        }
    }

    /**
     * An empty or null id starts a new proposal. Otherwise the existing proposal is loaded by id.
     */
    private fun loadProposeInfo() {
        if (TextUtils.isEmpty(proposeId)) {
            presenter?.startPropose(false)
        } else {
            presenter?.loadProposeInfo(proposeId!!)
        }
    }

    override fun showProposeInfo(info: ProposeInfoRes) {
        bindAvatar(ivLeftAvatar, info.proposer_info.avatar, info.proposer_info.id)
        bindAvatar(ivRightAvatar, info.acceptor_info.avatar, info.acceptor_info.id)

        tvRightDoubt.visibility = View.INVISIBLE
        sivProposeRing.visibility = View.VISIBLE
        sivProposeRing.doLoad(info.ring.svga)

        // The socket stays connected only while the proposal waits for a reply (status 1). Every
        // other status disconnects it.
        if (info.status == 1) presenter?.connect() else presenter?.disconnect()
        // Statuses 1, 2, 4 and 5 are handled. Any other value updates only the avatars and ring
        // above and leaves the rest of the views as they were.
        when (info.status) {
            1 -> {
                ivProposeStatus.setImageResource(R.drawable.img_wedding_proposing)

                tvProposeState.setTextColor(Color.WHITE)
                tvProposeState.text = "等待回应"
                tvProposeState.setOnClickListener(null)
                tvProposeState.setBackgroundResource(R.drawable.bg_radius_18_solid_ccc)

                tvProposeTips.visibility = View.GONE
            }
            2 -> {
                tvProposeTips.visibility = View.GONE
                tvWeddinPropose.text = String.format(resources.getString(R.string.wed_propose_str), info.know_at, info.know_days)

                ivProposeStatus.setImageResource(R.drawable.img_wedding_propose_success)

                // Only the proposer gets the pink booking button, which follows info.uri. The
                // other user sees a grey waiting label.
                val userId = UserPreferences.getInstance().getUserId()
                tvProposeState.setTextColor(Color.WHITE)

                if (userId == info.proposer_info.id) {
                    tvProposeState.text = "预订婚礼"
                    tvProposeState.setBackgroundResource(R.drawable.bg_radius_18_solid_fc6c75)
                    tvProposeState.setOnClickListener(object : OnNoDoubleClickListener2() {
                        override fun onNoDoubleClick(v: View?) {
                            DeepLinkHandler().handleUri(info.uri, this@ProposeInfoActivity)
                        }
                    })
                } else {
                    tvProposeState.text = "等待对方预定婚礼"
                    tvProposeState.setBackgroundResource(R.drawable.bg_radius_18_solid_ccc)
                }
            }
            4 -> {
                // Adds a 12dp bottom margin under the tips text when its params are
                // ConstraintLayout params.
                if (tvProposeTips.layoutParams is ConstraintLayout.LayoutParams) {
                    val layoutParams = tvProposeTips.layoutParams as ConstraintLayout.LayoutParams
                    layoutParams.bottomMargin = DisplayUtils.dp2px(this, 12f).toInt()
                }

                tvProposeTips.visibility = View.VISIBLE
                tvProposeTips.setTextColor(Color.parseColor("#FF555F"))
                // The completion text is set only when married_at is present.
                info.married_at?.let {
                    tvProposeTips.text = "于${info.married_at}完婚"
                }
                tvWeddinPropose.text = String.format(resources.getString(R.string.wed_propose_str), info.know_at, info.know_days)
                tvProposeState.setTextColor(Color.WHITE)
                ivProposeStatus.setImageResource(R.drawable.img_wedding_finished_title)
                tvProposeState.text = "举办纪念婚礼"

                // Asks the presenter for a link, and the answer arrives in showUri.
                tvProposeState.setOnClickListener(object : OnNoDoubleClickListener2() {
                    override fun onNoDoubleClick(v: View?) {
                        presenter?.loadUri()
                    }
                })
                tvProposeState.setBackgroundResource(R.drawable.bg_radius_18_solid_fc6c75)

            }
            5 -> {
                tvProposeTips.visibility = View.GONE
                tvWeddinPropose.text = String.format(resources.getString(R.string.wed_propose_str), info.know_at, info.know_days)

                ivProposeStatus.setImageResource(R.drawable.img_wedding_propose_success)

                UserPreferences.getInstance().getUserId()
                tvProposeState.setTextColor(Color.WHITE)

                tvProposeState.text = "求婚成功"
                tvProposeState.setBackgroundResource(R.drawable.bg_radius_18_solid_ccc)
                tvProposeState.setOnClickListener(null)
            }
        }
    }

    /**
     * An empty uri opens a prompt whose right button goes to the prop detail page for "ring".
     * Otherwise the uri is handled as a deep link.
     */
    override fun showUri(uriResponse: UriResponse) {
        if (TextUtils.isEmpty(uriResponse.uri)) {
            DialogUtils2.showListenerDialog(this, "请购买订婚戒指", object : DialogButtonListener {
                override fun onRightClick(dialog: Dialog?, view: View?): Boolean {
                    startActivity(PropDetailActivity.newIntent(this@ProposeInfoActivity, "ring", 0))
                    return false
                }

                override fun onLeftClick(dialog: Dialog?, view: View?): Boolean {
                    return false
                }

            })
        } else {
            DeepLinkHandler().handleUri(uriResponse.uri, this)
        }
    }

    /**
     * Loads the avatar as a circle, and a click opens the profile for the given id.
     */
    private fun bindAvatar(imageView: ImageView, avator: String?, id: String?) {
        ImageLoader.loadCircleUrl(imageView, avator)
        imageView.setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View?) {
                startActivity(UserProfileActivity.createIntent(this@ProposeInfoActivity, id))
            }
        })
    }

    /**
     * Stores relationId for a later ring selection. When can_propose is true, the pink button
     * opens the ring dialog, and a missing acceptor is bound with empty strings. When it is false,
     * the grey button only toasts tip_msg, and a missing acceptor clears the right avatar and
     * shows tvRightDoubt.
     */
    override fun showProposeStart(res: ProposeStartRes) {
        relationId = res.relation_id
        ivProposeStatus.setImageResource(R.drawable.img_wedding_go_propose)
        if (res.can_propose) {
            sivProposeRing.visibility = View.INVISIBLE

            bindAvatar(ivLeftAvatar, res.proposer_info.avatar, res.proposer_info.id)
            tvProposeTips.visibility = View.GONE
            tvRightDoubt.visibility = View.INVISIBLE
            ivRightAvatar.let {
                bindAvatar(it, res.acceptor_info?.avatar ?: "", res.acceptor_info?.id
                        ?: "")
                tvProposeState.text = "去求婚"
                tvProposeState.setTextColor(Color.WHITE)
                tvProposeState.setBackgroundResource(R.drawable.bg_radius_18_solid_fc6c75)
                tvProposeState.setOnClickListener(object : OnNoDoubleClickListener2() {
                    override fun onNoDoubleClick(v: View?) {
                        showRingDialog()
                    }
                })
            }
        } else {
            sivProposeRing.visibility = View.INVISIBLE

            bindAvatar(ivLeftAvatar, res.proposer_info.avatar, res.proposer_info.id)
            ivRightAvatar.let {
                val acceptorInfo = res.acceptor_info
                if (acceptorInfo != null) {
                    bindAvatar(it, acceptorInfo.avatar, acceptorInfo.id)
                    tvRightDoubt.visibility = View.INVISIBLE
                } else {
                    ivRightAvatar.setImageResource(0)
                    tvRightDoubt.visibility = View.VISIBLE
                }
            }

            tvProposeTips.visibility = View.VISIBLE
            tvProposeState.text = "去求婚"
            tvProposeState.setOnClickListener(ProposeTipClickListener(res))
            tvProposeState.setTextColor(Color.WHITE)
            tvProposeState.setBackgroundResource(R.drawable.bg_radius_18_solid_ccc)

            tvProposeTips.text = res.tip_msg
        }
    }

    //end activity
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EndProposeEvent) {
        // Delivered on the main thread, so the activity can be finished directly.
        finish()
    }

    /**
     * Picking a ring sends its id together with the relationId stored by showProposeStart to the
     * presenter. The result comes back in showSelectRing, which follows the returned uri.
     */
    private fun showRingDialog() {
        val ringDialog = ProposeRingDialog.create()
        ringDialog.selectListener = object : RingSelectListener {
            override fun onRingSelected(item: UserRingItem) {
                presenter?.selectRing(ProposeBean(item.id, relationId, null, 1))
            }

        }
        ringDialog.show(supportFragmentManager, "ringDialog")
    }

    override fun showSelectRing(selectRingRes: SelectRingRes) {
        DeepLinkHandler().handleUri(selectRingRes.uri, this)
    }

    private var presenter: ProposeContract.Presenter? = null
    override fun setPresenter(presenter: ProposeContract.Presenter) {
        this.presenter = presenter
    }

    /**
     * Shows the error message as a toast. A null error passes a null message to the toast.
     */
    override fun onError2(error: ErrorHandler.ApiException2?) {
        ToastUtils.showToast(error?.message)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Paired with the registration in initData, so events stop reaching this activity once it
        // is destroyed.
        EventBusUtils.unregister(this)
    }
}
