/*
 * Sets up a PK in a live room. The room id arrives through the intent built by createIntent, a
 * rule and a duration are picked from option dialogs, and two participants are picked from the
 * online-users sheets. The chosen values stay in the activity's fields until the confirm button
 * hands them to the presenter. The activity receives that presenter only when CreatePKPresenter's
 * constructor calls onSuccess2. A successful create shows a toast and closes the screen, and an
 * API error shows the exception's message.
 */
package com.zalranor.detective.module.live.createpk

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.velvivik.base.utils.ToastUtils
import com.velvivik.base.view.drawable.DrawableUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseActivity
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.choice.TitledChoiceEntity
import com.zalranor.detective.model.source.response.OnlineUserItem
import com.zalranor.detective.module.live.createpk.CreatePKContract.CreatePKContractPresenter
import com.zalranor.detective.module.live.createpk.CreatePKContract.CreatePKContractView
import com.zalranor.detective.module.live.livingroom.fragment.onlineusers.OnlineItemClickListener
import com.zalranor.detective.module.live.livingroom.fragment.onlineusers.OnlineUsersFragment
import com.zalranor.detective.utils.DialogUtils2
import com.zalranor.detective.utils.image.ImageLoader
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener
import com.netease.nim.uikit.common.ui.widget.CommonToolBar
import kotlinx.android.synthetic.main.activity_create_live_pk.*

/**
 * 创建直播间pk
 */
class CreatePKActivity : BaseActivity(), CreatePKContractView {

    companion object {
        /**
         * Builds the launch intent; the "roomId" extra key must match the key initData reads, or
         * the room id never reaches this screen.
         */
        fun createIntent(context: Context, roomId: String): Intent {
            val intent = Intent(context, CreatePKActivity::class.java)
            intent.putExtra("roomId", roomId)
            return intent
        }
    }

    // Null until CreatePKPresenter's constructor calls onSuccess2, so until then the confirm
    // click's safe call does nothing.
    private var presenter: CreatePKContractPresenter? = null

    // These two values are stored in the choice entities' position field in the rule dialog and
    // copied into pkRule, so they are the rule values createPK receives.
    val votePkType = 0 //投票pk
    val giftPkType = 1 //礼物pk

    // Set only in initData from the intent extra, then passed both to the online-users sheets and
    // to createPK.
    var roomId: String = ""
        private set

    // Empty until a user is picked in the matching sheet; refreshConfirmButton treats an empty id
    // as not chosen.
    var user1Id: String = ""
    var user2Id: String = ""

    var pkRule: Int = votePkType
    // Duration in seconds as sent to createPK; 15 matches the label initData puts in tvPkTime, so
    // the shown default and the sent default agree.
    var pkTime: Int = 15

    override fun getLayoutId(): Int = R.layout.activity_create_live_pk

    override fun initView() {
        ctbToolbar.setCommonClickListener(object : CommonToolBar.CommonClickListener() {
            override fun onBack(v: View?) {
                onBackPressed()
            }
        })

        tvConfirm.background = DrawableUtils.getDrawable(this, R.drawable.bg_radius_23_solid_yellow)

        llPkRule.setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View?) {
                // Each entry pairs a label with the rule constant carried in its position field.
                val data = listOf(TitledChoiceEntity(getString(R.string.vote_pk), votePkType),
                        TitledChoiceEntity(getString(R.string.gift_pk), giftPkType))
                showOptionsDialog(data, 1)
            }

        })
        llPkTime.setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View?) {
                // The second argument of each entry is a number of seconds, so minute options are
                // converted here: the "1 min" entry carries 60 and the "30 min" entry carries
                // 1800.
                val data = listOf(TitledChoiceEntity(String.format(getString(R.string.dynamic_sec), 15), 15),
                        TitledChoiceEntity(String.format(getString(R.string.dynamic_sec), 30), 30),
                        TitledChoiceEntity(String.format(getString(R.string.dynamic_sec), 45), 45),
                        TitledChoiceEntity(String.format(getString(R.string.dynamic_min), 1), 60),
                        TitledChoiceEntity(String.format(getString(R.string.dynamic_min), 2), 120),
                        TitledChoiceEntity(String.format(getString(R.string.dynamic_min), 3), 180),
                        TitledChoiceEntity(String.format(getString(R.string.dynamic_min), 5), 300),
                        TitledChoiceEntity(String.format(getString(R.string.dynamic_min), 10), 600),
                        TitledChoiceEntity(String.format(getString(R.string.dynamic_min), 15), 900),
                        TitledChoiceEntity(String.format(getString(R.string.dynamic_min), 30), 1800))
                showOptionsDialog(data, 0)
            }

        })
    }

    // The type argument selects which field a pick updates: 0 writes the time label and pkTime, 1
    // writes the rule label and pkRule, and any other value leaves both unchanged.
    private fun showOptionsDialog(data: List<TitledChoiceEntity>, type: Int) {
        DialogUtils2.showSelectDialogNoTitle(this, data, object : OnNoDoubleItemClickListener() {
            override fun onNoDoubleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                val item = adapter!!.getItem(position) as TitledChoiceEntity
                when (type) {
                    0 -> {
                        tvPkTime.text = item.title.toString()
                        pkTime = item.position
                    }
                    1 -> {
                        tvPkRules.text = item.title.toString()
                        pkRule = item.position
                    }
                }
            }

        })
    }

    override fun initData() {
        // The constructor calls onSuccess2(this), which assigns presenter, so the created object
        // does not need to be kept here.
        CreatePKPresenter(this)

        roomId = intent.getStringExtra("roomId")
        // One listener serves all six views; the tapped view's id decides whether a pick from the
        // sheet fills the first slot or the second.
        val openOnlineUserSelect = object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View?) {
                when (v?.id) {
                    R.id.tvPkOneChoose,
                    R.id.ivPkOneChoose,
                    R.id.ivPkUserOne -> {
                        // Each tap creates a new sheet with its own callback, so a later pick
                        // replaces user1Id along with the avatar and name shown.
                        val onlineUserFragment = OnlineUsersFragment.newInstance(roomId, 1)
                        onlineUserFragment.setItemClickListener(object : OnlineItemClickListener {
                            override fun onItemClick(item: OnlineUserItem) {
                                user1Id = item.id
                                ImageLoader.loadCircleUrl(ivPkUserOne, item.avatar)
                                tvPkUserOne.text = item.nickname
                                refreshConfirmButton()
                            }
                        })
                        // The two slots show their sheets under different fragment tags.
                        onlineUserFragment.show(supportFragmentManager, "onlineUsersFragment1")
                    }
                    R.id.tvPkTwoChoose,
                    R.id.ivPkTwoChoose,
                    R.id.ivPkUserTwo -> {
                        val onlineUserFragment = OnlineUsersFragment.newInstance(roomId, 1)
                        onlineUserFragment.setItemClickListener(object : OnlineItemClickListener {
                            override fun onItemClick(item: OnlineUserItem) {
                                user2Id = item.id
                                ImageLoader.loadCircleUrl(ivPkUserTwo, item.avatar)
                                tvPkUserTwo.text = item.nickname
                                refreshConfirmButton()
                            }
                        })
                        onlineUserFragment.show(supportFragmentManager, "onlineUsersFragment2")
                    }
                }
            }
        }
        tvPkOneChoose.setOnClickListener(openOnlineUserSelect)
        ivPkOneChoose.setOnClickListener(openOnlineUserSelect)
        ivPkUserOne.setOnClickListener(openOnlineUserSelect)

        tvPkTwoChoose.setOnClickListener(openOnlineUserSelect)
        ivPkTwoChoose.setOnClickListener(openOnlineUserSelect)
        ivPkUserTwo.setOnClickListener(openOnlineUserSelect)

        // Sends the current field values as they stand; only the enabled state kept by
        // refreshConfirmButton ties this click to both users being chosen.
        tvConfirm.setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View?) {
                presenter?.createPK(roomId, pkRule, pkTime, user1Id, user2Id)
            }

        })
        // Shows the label for the default 15-second pkTime before any choice is made.
        tvPkTime.text = String.format(getString(R.string.dynamic_sec), 15)
    }

    // Called by the presenter once the request succeeds; the screen closes after the toast.
    override fun onCreateSuccess() {
        ToastUtils.showToastResId(R.string.create_pk_success)
        finish()
    }


    private fun refreshConfirmButton() {
        // Enabled only when both ids are non-empty; for example, after picking only the first user
        // the button stays disabled.
        tvConfirm.isEnabled = !TextUtils.isEmpty(user1Id) && !TextUtils.isEmpty(user2Id)
    }

    // Lets the base activity reach the presenter through VoidCallback, whose dispose disposes
    // pending requests.
    override fun getPresenter(): VoidCallback? = presenter

    // Receives the presenter from CreatePKPresenter's constructor; this is the only place
    // presenter is assigned.
    override fun onSuccess2(data: CreatePKContractPresenter?) {
        presenter = data
    }

    // Shows the exception's message; if the handler is null, null is passed to the toast.
    override fun onError2(errorHandler: ErrorHandler.ApiException2?) {
        ToastUtils.showToast(errorHandler?.message)
    }
}
