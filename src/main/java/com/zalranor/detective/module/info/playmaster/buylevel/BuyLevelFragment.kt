/*
 * Shows a centered dialog where the user picks one of up to three level packages, sees the rewards
 * it grants and pays for it. loadData creates the presenter, which hands itself back through
 * onSuccess2, and starts the level request. showLevelInfo labels the radio buttons and asks the
 * presenter for the first package's rewards. showRewards stores the resulting payInfo, and the
 * confirm button sends that payInfo to purchase, which leads to showPayDialog. currentLevel and
 * payInfo carry state from one step to the next.
 */
package com.zalranor.detective.module.info.playmaster.buylevel

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.ClickUtils
import com.velvivik.base.utils.EventBusUtils
import com.velvivik.base.utils.StringHelper
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseKTDialogFragment
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.event.MasterPurcahseEvent
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.response.MasterRewardInfo
import com.zalranor.detective.module.game.product.pay.PayFragment
import com.zalranor.detective.module.info.playmaster.reward.RewardItemAdapter
import com.zalranor.detective.utils.ChannelUtils
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import kotlinx.android.synthetic.main.fragemnt_play_master_buy_level.*

class BuyLevelFragment : BaseKTDialogFragment(), BuyLevelContract.View2 {

    private var presenter: BuyLevelContract.Presenter? = null
    private var rewardAdapter: RewardItemAdapter? = null
    // Level the user holds now, copied in showLevelInfo. showRewards adds it to the bought count,
    // so it has to be set before any rewards are requested, and showLevelInfo assigns it before
    // calling renderLevels.
    private var currentLevel: Int = 0

    // Package chosen most recently, replaced on each showRewards call. It stays null until the
    // first rewards arrive, and the confirm tap does nothing while it is null.
    var payInfo: PayInfo2? = null
        private set

    override fun getLayoutId(): Int = R.layout.fragemnt_play_master_buy_level

    companion object {
        fun newInstance(): BuyLevelFragment {
            return BuyLevelFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.common_dialog)
    }

    override fun onStart() {
        super.onStart()
        // Centers the dialog window and lets it wrap its content in both directions.
        dialog?.window?.setGravity(Gravity.CENTER)
        setWindowStyle(dialog?.window, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
    }

    override fun initView() {
        ClickUtils.applyPressedViewScale(tvConfirm)
        tvConfirm.setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View?) {
                when (v?.id) {
                    R.id.tvConfirm -> {
                        // Sends the stored package to the presenter, which preloads the order and
                        // calls back showPayDialog only if that request succeeds.
                        payInfo?.apply {
                            presenter?.purchase(this)
                        }
                    }
                }
            }

        })

    }

    override fun showPayDialog(payInfo: PayInfo2) {
        // Opens the payment sheet with the package's price and product id. On completion it posts
        // a MasterPurcahseEvent with purchaseLevel set and then closes this dialog as well.
        PayFragment.newInstance(5, "购买大玩咖等级", payInfo.price, payInfo.productId).apply {
            setResultListener(object : PayFragment.PayResultListener {
                override fun onPayCompleted() {
                    EventBusUtils.post(MasterPurcahseEvent().apply { purchaseLevel = true })
                    this@BuyLevelFragment.dismiss()
                }

                override fun onPayError(msg: String?) {
                }
            })
        }.show(childFragmentManager, "payFragment")
    }

    override fun loadData() {
        // The presenter assigns itself through onSuccess2 in its init block, so presenter is
        // non-null before loadData is called on the next line.
        BuyLevelPresenter(this)
        presenter?.loadData()
        // The reward grid starts with one column, and showRewards widens it to match the number of
        // rewards, up to five.
        rvRewards.layoutManager = GridLayoutManager(safeContext, 1)
        rewardAdapter = RewardItemAdapter(mutableListOf(), false).apply {
            bindToRecyclerView(rvRewards)
        }
    }

    // Labels the three radio buttons from the first three products and shows the nonsupport text
    // in slots that have no product. Products past the third get no button. For example, two
    // products fill rbOne and rbTwo and mark rbThree as unsupported.
    private fun renderLevels(levelInfo: LevelInfo) {
        when {
            levelInfo.products.isEmpty() -> {
                rbOne.text = StringHelper.getResourceString(R.string.nonsupport)
                rbTwo.text = StringHelper.getResourceString(R.string.nonsupport)
                rbThree.text = StringHelper.getResourceString(R.string.nonsupport)
            }
            levelInfo.products.size == 1 -> {
                rbOne.text = levelInfo.products[0].name
                rbTwo.text = StringHelper.getResourceString(R.string.nonsupport)
                rbThree.text = StringHelper.getResourceString(R.string.nonsupport)
            }
            levelInfo.products.size == 2 -> {
                rbOne.text = levelInfo.products[0].name
                rbTwo.text = levelInfo.products[1].name
                rbThree.text = StringHelper.getResourceString(R.string.nonsupport)
            }
            else -> {
                rbOne.text = levelInfo.products[0].name
                rbTwo.text = levelInfo.products[1].name
                rbThree.text = levelInfo.products[2].name
            }
        }
        // Each check change requests rewards for that slot's product. This listener replaces any
        // listener set by an earlier renderLevels call.
        rbLevels.setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.rbOne -> {
                    purchaseLevel(0, levelInfo)
                }
                R.id.rbTwo -> {
                    purchaseLevel(1, levelInfo)
                }
                R.id.rbThree -> {
                    purchaseLevel(2, levelInfo)
                }
            }
        }
        // Requests rewards for the first product right away, without waiting for a check change.
        // With an empty product list this shows the nonsupport_buy toast instead.
        purchaseLevel(0, levelInfo)
    }

    // Checks the index against the product list, so unsupported slots show a toast instead of
    // calling the presenter. For a valid index it sends the product's id, the current level, the
    // number of levels the product buys and its display price. It also sends the advanced flag,
    // the per-level reward table and the ticket used for levels beyond that table.
    private fun purchaseLevel(index: Int, levelInfo: LevelInfo) {
        if (index < levelInfo.products.size && index >= 0) {
            levelInfo.products[index].apply {
                presenter?.purchaseLevel(PurchaseRequest(id, levelInfo.currentlevel, this.level, showPrice), levelInfo.isAdvanced, levelInfo.rewards, levelInfo.ticketInfo)
            }
        } else {
            ToastUtils.showToast(StringHelper.getResourceString(R.string.nonsupport_buy))
        }

    }

    override fun showRewards(rewards: MutableList<MasterRewardInfo>, refreshedPayInfo: PayInfo2) {
        payInfo = refreshedPayInfo
        // Shows the number of levels bought and the level reached. For example, count 3 with
        // currentLevel 7 gives 3 and 10.
        tvCount.text = String.format(StringHelper.getResourceString(R.string.buy_count_grade_litre_grade), refreshedPayInfo.count, refreshedPayInfo.count + currentLevel)
        // Google channel builds put a dollar sign before the price, and all other builds put the ¥
        // sign.
        if(ChannelUtils.isGoogleChannel()) tvConfirm.text = "$ ${refreshedPayInfo.price}  ${StringHelper.getResourceString(R.string.buy)}" else tvConfirm.text = "¥ ${refreshedPayInfo.price}  ${StringHelper.getResourceString(R.string.buy)}"
        val rewardsSize = rewards.size
        // Uses one column per reward, up to five, so 3 rewards give 3 columns and 8 give 5. An
        // empty list keeps the previous span count, because a span of zero is not allowed.
        if (rvRewards.layoutManager is androidx.recyclerview.widget.GridLayoutManager && rewardsSize > 0) {
            (rvRewards.layoutManager as androidx.recyclerview.widget.GridLayoutManager)
                    .spanCount = if (rewardsSize >= 5) 5 else rewardsSize
        }
        rewardAdapter?.setNewData(rewards)
    }

    override fun showLevelInfo(levelInfo: LevelInfo) {
        currentLevel = levelInfo.currentlevel
        renderLevels(levelInfo)

    }

    // Exposes the presenter as a VoidCallback, so its dispose, which clears the held
    // subscriptions, can be reached.
    override fun getPresenter(): VoidCallback? = presenter

    override fun onSuccess2(t: BuyLevelContract.Presenter) {
        presenter = t
    }


    // Shows errors only as a toast with the exception's message.
    override fun onError2(error: ErrorHandler.ApiException2?) {
        ToastUtils.showToast(error?.message)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
