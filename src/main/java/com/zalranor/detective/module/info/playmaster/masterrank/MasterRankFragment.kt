/*
 * Shows the play master ranking: a list of ranked users, the current user's own rank, name, level
 * and avatar, and up to three rank rewards with a description. initView sets up the list divider
 * and the rewards grid. loadData then creates the presenter, which registers itself through
 * onSuccess2, binds both adapters and asks for the rank. showRank fills everything from one
 * response, and tapping an avatar in the list or the user's own avatar opens that user's profile.
 */
package com.zalranor.detective.module.info.playmaster.masterrank

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.velvivik.base.utils.DisplayUtils
import com.velvivik.base.utils.StringHelper
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseKtFragment
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.response.PlayMasterRankRes
import com.zalranor.detective.module.info.userinfo.userprofile.UserProfileActivity
import com.zalranor.detective.utils.image.ImageLoader
import com.zalranor.detective.view.DividerItemDecoration
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import com.zalranor.detective.view.click.OnNoDoubleItemChildClickListener
import com.zzhoujay.html.Html

class MasterRankFragment : BaseKtFragment(), MasterRankContract.View2 {
    companion object {
        fun newInstance(): MasterRankFragment {
            return MasterRankFragment()
        }
    }

    private var userAdapter: MasterRankUserAdapter? = null
    private var rewardsAdapter: RankRewardsAdapter? = null
    private var presenter: MasterRankContract.Presenter? = null


    override fun initView() {
        // Divider between rank rows, 0.5 dp thick, converted to pixels for the current screen
        // density.
        val itemDecoration = DividerItemDecoration(
            myContext, 1, DisplayUtils.dp2px(
                myContext, 0.5f
            ), Color.parseColor("#26F1F3F6")
        )
        itemDecoration.setOffset(DisplayUtils.dp2px(myContext, 5f))
        requireView().findViewById<RecyclerView>(R.id.rvRanks).addItemDecoration(itemDecoration)


        // The grid starts with three columns, and showRank narrows the span count when fewer
        // rewards arrive.
        requireView().findViewById<RecyclerView>(R.id.rvRankRewards).layoutManager =
            GridLayoutManager(myContext, 3)
    }

    override fun loadData() {
        // The presenter sets itself through onSuccess2, so the result need not be kept here.
        MasterRankPresenter(this)
        // Both adapters start with empty lists and are filled only by showRank.
        userAdapter = MasterRankUserAdapter(mutableListOf()).apply {
            bindToRecyclerView(requireView().findViewById(R.id.rvRanks))
            setOnItemChildClickListener(object : OnNoDoubleItemChildClickListener() {
                override fun onNoDoubleItemChildClick(
                    adapter: BaseQuickAdapter<*, *>?,
                    view: View?,
                    position: Int
                ) {
                    // getItem can return null, so a missing item falls back to an empty uid
                    // instead of failing.
                    val res = this@apply.getItem(position)

                    when (view?.id) {
                        R.id.ivUserAvatar -> {
                            startActivity(
                                UserProfileActivity.createIntent(
                                    myContext,
                                    res?.uid ?: ""
                                )
                            )
                        }
                    }
                }

            })
        }
        rewardsAdapter = RankRewardsAdapter(mutableListOf()).apply {
            bindToRecyclerView(requireView().findViewById(R.id.rvRankRewards))
        }
        // The request is made only after both adapters are bound, so showRank always finds them in
        // place.
        presenter?.loadRank()
    }


    override fun getPresenter() = presenter

    override fun showRank(res: PlayMasterRankRes) {
        userAdapter?.setNewData(res.rank_items)

        // A rank of 0 is shown with the not_list text, and any other value is shown as its number,
        // e.g. a rank of 12 shows as "12".
        requireView().findViewById<TextView>(R.id.tvMyIndex).text =
            if (res.user_rank.rank == 0) StringHelper.getResourceString(R.string.not_list) else "${res.user_rank.rank}"

        requireView().findViewById<TextView>(R.id.tvMyName).text = res.user_rank.nickname

        requireView().findViewById<TextView>(R.id.tvMyLevel).text = "Lv.${res.user_rank.level}"

        val avatarImageView = requireView().findViewById<ImageView>(R.id.ivMyAvatar)
        ImageLoader.loadCircleUrl(avatarImageView, res.user_rank.avatar)
        // Each showRank call replaces the previous listener, so a tap always opens the uid from
        // the latest response.
        avatarImageView.setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(view: View?) {
                startActivity(
                    UserProfileActivity.createIntent(
                        activity, res.user_rank.uid
                    )
                )
            }
        })
        // At most three rewards are shown, one per column
        val rewardsSize = res.rank_rewards.props.size
        // The span count equals the reward count when it is from 1 to 3, and 0 or more than 3
        // keeps three columns. For example, 2 rewards give 2 columns and 5 rewards give 3.
        val rvRanks = requireView().findViewById<RecyclerView>(R.id.rvRankRewards)
        if (rvRanks.layoutManager is GridLayoutManager) {
            val layoutManager = rvRanks.layoutManager as GridLayoutManager
            layoutManager.spanCount = if ((rewardsSize <= 3) && (rewardsSize != 0)) {
                rewardsSize
            } else {
                3
            }
        }
        // Rewards beyond the third are dropped, so the list never needs more columns than the grid
        // allows.
        val rewards = if (rewardsSize > 3) {
            res.rank_rewards.props.subList(0, 3)
        } else {
            res.rank_rewards.props
        }
        rewardsAdapter?.setNewData(rewards)

        // A null rank_description becomes an empty string before it is parsed as HTML.
        requireView().findViewById<TextView>(R.id.tvRewardDes).text =
            Html.fromHtml(res.rank_rewards.rank_description ?: "")
    }

    override fun onSuccess2(presenter: MasterRankContract.Presenter?) {
        this.presenter = presenter
    }

    /**
     * Errors only raise a toast, and the lists keep whatever they showed before.
     */
    override fun onError2(error: ErrorHandler.ApiException2?) {
        ToastUtils.showToast(error?.message)
    }


    override fun getLayoutId() = R.layout.fragment_play_master_rank

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
