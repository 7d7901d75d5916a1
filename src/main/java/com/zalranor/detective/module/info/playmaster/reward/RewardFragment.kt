/*
 * Shows the list of level rewards, lets the user claim them, and keeps a preview of an upcoming
 * reward in step with scrolling. loadData creates RewardPresenter, and presenter must already be
 * set when requestRewards runs, because a null presenter makes loadRewards a silent no-op. The
 * presenter answers through showMasterRewards, which fills the header, the list and the stored
 * level, or through showRewards, which reloads and lists the given rewards in a dialog. Taps on
 * reward icons open a detail dialog or call receiveReward, depending on is_done and has_reward. A
 * MasterPurcahseEvent from EventBus triggers a reload until onDestroyView unregisters the
 * fragment.
 */
package com.zalranor.detective.module.info.playmaster.reward

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ClickUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.velvivik.base.utils.DisplayUtils
import com.velvivik.base.utils.EventBusUtils
import com.velvivik.base.utils.StringHelper
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseKtFragment
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.event.MasterPurcahseEvent
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.response.MasterRewardInfo
import com.zalranor.detective.model.source.response.MasterRewardItem
import com.zalranor.detective.model.source.response.MasterRewardsResponse
import com.zalranor.detective.module.info.playmaster.InstructionProvider
import com.zalranor.detective.module.info.playmaster.adavancedcard.AdvancedCardActivity
import com.zalranor.detective.utils.DeepLinkHandler
import com.zalranor.detective.utils.DialogUtils2
import com.zalranor.detective.utils.refresh.generateHPath
import com.zalranor.detective.utils.image.ImageLoader
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import com.zalranor.detective.view.click.OnNoDoubleItemChildClickListener
import kotlinx.android.synthetic.main.fragment_play_master_reward.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class RewardFragment : BaseKtFragment(), RewardContract.View2 {

    /**
     * Supplies the URI that the ivDoubt tap opens; while it is null, or it returns no URI, that
     * tap does nothing.
     */
    private var masterInfo: InstructionProvider? = null

    fun setMasterInfo(masterInfo: InstructionProvider?) {
        this.masterInfo = masterInfo
    }

    fun getMasterInfo() = masterInfo

    companion object {
        fun create(): RewardFragment {
            return RewardFragment()
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_play_master_reward

    /**
     * Null until loadData binds it, so updateNextReward and showMasterRewards skip their adapter
     * work before then.
     */
    private var adapter: RewardAdapter? = null
    /**
     * Footer text view found in loadData; showMasterRewards writes beyond_level into it.
     */
    private var endDesText: TextView? = null
    private var isAdvanced = false
    /**
     * Copied from onekey_reward in showMasterRewards; decides whether tvReceiveAll claims or only
     * shows a toast.
     */
    private var oneKeyReward: Boolean = false
    /**
     * Current level from the last response; updateNextReward compares adapter positions against
     * it.
     */
    private var level: Int = 0

    override fun initView() {
        ClickUtils.applyPressedViewScale(tvReceiveAll, tvBuyAdvanced)
        tvReceiveAll.setOnClickListener(clickListener)
        tvBuyAdvanced.setOnClickListener(clickListener)
        ivDoubt.setOnClickListener(clickListener)
        // Turning off change animations stops DefaultItemAnimator from cross-fading items that are
        // rebound in place.
        rvRewards.itemAnimator.let {
            (it as DefaultItemAnimator).supportsChangeAnimations = false
        }
        rvRewards.setHasFixedSize(true)
    }

    /**
     * Built when the fragment is constructed, so it already exists when initView attaches it to
     * the three views.
     */
    private val clickListener = object : OnNoDoubleClickListener2() {
        override fun onNoDoubleClick(v: View?) {
            when (v?.id) {
                R.id.tvReceiveAll -> {
                    if (isOneKeyReward()) {
                        // Claim-all sends id 0 with no second reward, and only after the last
                        // response set onekey_reward.
                        presenter?.receiveReward(
                            0, null
                        )
                    } else {
                        ToastUtils.showToast(StringHelper.getResourceString(R.string.no_award_received))
                    }

                }
                R.id.tvBuyAdvanced -> {
                    startActivity(AdvancedCardActivity.newIntent(myContext))
                }
                R.id.ivDoubt -> {
                    masterInfo?.getInstructionUri()?.let { DeepLinkHandler().handleUri(it, activity) }
                }
            }
        }
    }

    override fun loadData() {
        // the presenter registers itself through onSuccess2
        RewardPresenter(this)
        // Paired with the unregister in onDestroyView; onEvent receives nothing until this runs.
        EventBusUtils.register(this)
        val rewardAdapter = RewardAdapter(arrayListOf(), myContext)
        rewardAdapter.closeLoadAnimation()
        // Passed on to BaseQuickAdapter, which uses it as the number of items left before the end
        // at which its load-more check fires.
        rewardAdapter.setPreLoadNumber(10)
        rewardAdapter.bindToRecyclerView(rvRewards)
        val footView = LayoutInflater.from(myContext).inflate(R.layout.foot_play_master_reward, null)
        endDesText = footView.findViewById(R.id.tvEndDes)
        // The footer sits after the data rows, so its adapter position equals data.size, which the
        // check below rejects.
        rewardAdapter.addFooterView(footView)
        rewardAdapter.setOnItemChildClickListener(object : OnNoDoubleItemChildClickListener() {
            override fun onNoDoubleItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                // Rejects positions at or past the end of the data, including the footer at
                // data.size.
                if (position >= rewardAdapter.data.size) return
                // The bounds check above makes getItem non-null here.
                val item = rewardAdapter.getItem(position)!!
                when (view?.id) {
                    R.id.ivAdvancedReward1, R.id.ivAdvancedReward2 -> {
                        if (item.advanced_rewards.isNotEmpty()) {
                            val rewardTop = item.advanced_rewards[0]
                            val rewardBottom =
                                if (item.advanced_rewards.size > 1) item.advanced_rewards[1] else null
                            // Both advanced icons read only the first reward's flags. If is_done
                            // is 1 and has_reward is 1, the tapped icon shows details. If is_done
                            // is 1 and has_reward is not 1, the pair is claimed. If is_done is not
                            // 1, details are shown.
                            if (rewardTop.is_done == 1) {
                                if (rewardTop.has_reward == 1) {
                                    if (view.id == R.id.ivAdvancedReward1) {
                                        showRewardDialog(rewardTop)
                                    } else if (rewardBottom != null) {
                                        showRewardDialog(rewardBottom)
                                    }
                                } else {
                                    // Either icon claims both rewards at once: the second reward's
                                    // id goes as next_reward, or null when the row has only one
                                    // advanced reward.
                                    presenter?.receiveReward(
                                        rewardTop.id,
                                        if (item.advanced_rewards.size > 1) item.advanced_rewards[1].id else null
                                    )
                                }
                            } else {
                                if (view.id == R.id.ivAdvancedReward1) {
                                    showRewardDialog(rewardTop)
                                } else if (rewardBottom != null) {
                                    showRewardDialog(rewardBottom)
                                }
                            }
                        }
                    }
                    R.id.ivFreeReward -> {
                        if (item.normal_rewards.isNotEmpty()) {
                            val reward = item.normal_rewards[0]
                            // Same rules as the advanced pair: done but not yet claimed means
                            // claim, and every other case shows the detail dialog.
                            if (reward.is_done == 1) {
                                if (reward.has_reward == 1) {
                                    showRewardDialog(reward)
                                } else {
                                    presenter?.receiveReward(reward.id, null)
                                }
                            } else {
                                showRewardDialog(reward)
                            }
                        }
                    }
                }
            }
        })
        adapter = rewardAdapter
        // Runs after onSuccess2 has stored the presenter, so the first load is not skipped.
        requestRewards()
        // Called last because it needs rvRewards and the adapter that is bound above.
        setupScrollListener()
    }

    /**
     * Fills a dialog with the reward's name, description and icon; if createDialog returns null,
     * the text assignments are skipped.
     */
    private fun showRewardDialog(reward: MasterRewardInfo) {
        val dialog = DialogUtils2.createDialog(R.layout.dialog_master_reward_info, myContext)
        dialog?.findViewById<TextView>(R.id.tvTitle)?.let {
            it.text = reward.name
        }
        dialog?.findViewById<TextView>(R.id.tvMasterDes)?.let {
            it.text = reward.description
        }

        ImageLoader.loadUrl(
            dialog?.findViewById<ImageView>(R.id.ivIcon), reward.icon
        )
    }

    /**
     * Does nothing while presenter is null.
     */
    private fun requestRewards() {
        presenter?.loadRewards()
    }

    override fun showRewards(rewards: ArrayList<MasterRewardInfo>) {
        // The reload is requested before the isAdded check, so the list refreshes even when no
        // dialog can be shown.
        requestRewards()
        if (!isAdded) return
        DialogUtils2.createDialog(R.layout.dialog_play_master_rewards, myContext).apply {
            findViewById<TextView>(R.id.tvConfirm).setOnClickListener(object : OnNoDoubleClickListener2() {
                override fun onNoDoubleClick(v: View?) {
                    dismiss()
                }
            })
            val rvRewards = findViewById<RecyclerView>(R.id.rvRewards)
            val layoutManager: GridLayoutManager
            // Five or more rewards use five columns and a 200dp tall list; e.g. 3 rewards give 3
            // columns. An empty list falls back to 1 column, because GridLayoutManager rejects a
            // span count below 1.
            if (rewards.size >= 5) {
                layoutManager = GridLayoutManager(myContext, 5)
                val params = rvRewards.layoutParams
                params.height = DisplayUtils.dp2px(myContext, 200f)
                rvRewards.layoutParams = params
            } else {
                layoutManager = GridLayoutManager(myContext, if (rewards.size > 0) rewards.size else 1)
            }
            rvRewards.layoutManager = layoutManager

            // useExtraCount keeps its default of true, so each row shows cnt_label.
            val rewardAdapter = RewardItemAdapter(rewards)
            rewardAdapter.bindToRecyclerView(rvRewards)
        }
    }

    /**
     * Delivered on the main thread, so the reload it starts may touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: MasterPurcahseEvent) {
        requestRewards()
    }

    private fun setupScrollListener() {
        // The cast throws ClassCastException unless rvRewards already has a LinearLayoutManager or
        // a subclass such as GridLayoutManager.
        val rvRewardsLayoutManager: LinearLayoutManager = rvRewards.layoutManager as LinearLayoutManager
        rvRewards.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val lastVisibleItem = rvRewardsLayoutManager.findLastVisibleItemPosition()
                // findLastVisibleItemPosition returns a negative value (NO_POSITION) when nothing
                // is laid out, so no preview update is tried.
                if (lastVisibleItem < 0) return
                updateNextReward(lastVisibleItem)
            }
        })
    }

    /**
     * Picks the row to preview at the last index of the block of ten holding lastVisibleItem,
     * moved forward in steps of ten until it reaches level. With lastVisibleItem 13 and level 27,
     * the index goes 19, then 29, and row 29 is shown if it is below itemCount. If it is not below
     * itemCount, the preview is left as it was.
     */
    private fun updateNextReward(lastVisibleItem: Int) {
        adapter?.apply {
            val lastLoadItem = (lastVisibleItem / 10) * 10 + 9
            // itemCount includes the footer. When it is no larger than level, there is no row to
            // preview and the panel is hidden.
            if (itemCount <= level) {
                showNextReward(null)
                return
            }

            var nextIndex = lastLoadItem
            while (nextIndex < level) {
                nextIndex += 10
            }
            if (nextIndex < itemCount) {
                val showItem = getItem(nextIndex)
                showNextReward(showItem)
            }
        }
    }

    /**
     * A null item hides the whole panel. Otherwise each of the three icons shows a reward, or
     * turns INVISIBLE so the layout keeps its space when that reward is missing.
     */
    private fun showNextReward(item: MasterRewardItem?) {
        if (item == null) {
            llNextReward.visibility = View.GONE
            return
        } else {
            llNextReward.visibility = View.VISIBLE
        }
        // The kede resource is used as a format string with the item's level as its argument.
        tvRewardTips.text = String.format(StringHelper.getResourceString(R.string.kede), item.level)

        if (item.normal_rewards.isNotEmpty()) {
            ivRewardNormal.visibility = View.VISIBLE
            ImageLoader.loadUrl(
                ivRewardNormal,
                item.normal_rewards.get(0).icon.generateHPath(150)
            )

            // The listener is replaced on every call, so a tap always opens the reward of the most
            // recently previewed item.
            ivRewardNormal.setOnClickListener(object : OnNoDoubleClickListener2() {
                override fun onNoDoubleClick(v: View?) {
                    showRewardDialog(item.normal_rewards[0])
                }
            })
        } else {
            ivRewardNormal.visibility = View.INVISIBLE
        }

        if (item.advanced_rewards.isNotEmpty()) {
            ivRewardAdvancedOne.visibility = View.VISIBLE
            ImageLoader.loadUrl(
                ivRewardAdvancedOne,
                item.advanced_rewards.get(0).icon.generateHPath(150)
            )
            ivRewardAdvancedOne.setOnClickListener(object : OnNoDoubleClickListener2() {
                override fun onNoDoubleClick(v: View?) {
                    showRewardDialog(item.advanced_rewards[0])
                }
            })
        } else {
            ivRewardAdvancedOne.visibility = View.INVISIBLE
        }

        if (item.advanced_rewards.size > 1) {
            ivRewardAdvancedTwo.visibility = View.VISIBLE
            ImageLoader.loadUrl(
                ivRewardAdvancedTwo,
                item.advanced_rewards.get(1).icon.generateHPath(150)
            )

            ivRewardAdvancedTwo.setOnClickListener(object : OnNoDoubleClickListener2() {
                override fun onNoDoubleClick(v: View?) {
                    showRewardDialog(item.advanced_rewards[1])
                }
            })
        } else {
            ivRewardAdvancedTwo.visibility = View.INVISIBLE
        }
    }

    /**
     * Set only by onSuccess2; every presenter call in this fragment is null-safe.
     */
    private var presenter: RewardContract.Presenter? = null

    fun isOneKeyReward(): Boolean {
        return oneKeyReward
    }

    /**
     * Applies a full rewards response: the purchase and claim-all button styles, the texts, the
     * stored level, the adapter state and a fresh preview.
     */
    override fun showMasterRewards(rewardsResponse: MasterRewardsResponse) {
        if (rewardsResponse.is_advanced == 1) {
            tvBuyAdvanced.text = StringHelper.getResourceString(R.string.Purchased_advanced_card)
            tvBuyAdvanced.setBackgroundResource(R.drawable.bg_radius_19_solid_3f3c45)
            tvBuyAdvanced.setTextColor(myContext.resources.getColor(R.color.yellow_v2))
        } else {
            tvBuyAdvanced.text = StringHelper.getResourceString(R.string.Purchase_advanced_cards_a)
            tvBuyAdvanced.setBackgroundResource(R.drawable.bg_radius_19_solid_yellow)
            tvBuyAdvanced.setTextColor(myContext.resources.getColor(R.color.common_bg_color))
        }
        oneKeyReward = rewardsResponse.onekey_reward
        if (oneKeyReward) {
            tvReceiveAll.setBackgroundResource(R.drawable.bg_radius_19_solid_yellow)
            tvReceiveAll.setTextColor(myContext.resources.getColor(R.color.common_bg_color))
        } else {
            tvReceiveAll.setBackgroundResource(R.drawable.bg_radius_19_solid_3f3c45)
            tvReceiveAll.setTextColor(myContext.resources.getColor(R.color.yellow_v2))
        }
        isAdvanced = rewardsResponse.is_advanced == 1
        tvMasterDes.text = rewardsResponse.end_at
        endDesText?.text = rewardsResponse.beyond_level
        // Must be stored before updateNextReward below, which compares positions against it.
        level = rewardsResponse.level
        // These are passed before setNewData, which rebinds the rows.
        adapter?.setCurrentLevel(rewardsResponse.level)
        adapter?.setAdvancedUnlocked(rewardsResponse.is_advanced == 1)
        adapter?.setNewData(rewardsResponse.items)

        // Passing 9 makes the preview search start from the first block of ten, whatever the
        // scroll position is.
        updateNextReward(9)
    }

    /**
     * Returns null until RewardPresenter has called onSuccess2.
     */
    override fun getPresenter(): VoidCallback? {
        return presenter
    }

    /**
     * Stores the presenter that RewardPresenter passes in; a later call replaces the stored one.
     */
    override fun onSuccess2(presenter: RewardContract.Presenter?) {
        this.presenter = presenter
    }

    /**
     * Shows the error's message as a toast; nothing else is reset.
     */
    override fun onError2(e: ErrorHandler.ApiException2?) {
        ToastUtils.showToast(e?.message)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops onEvent reloads once the view is gone, matching the register in loadData.
        EventBusUtils.unregister(this)
    }
}
