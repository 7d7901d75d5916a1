/*
 * Shows a relation ranking in which each entry pairs two users. The top three entries fill a
 * separately inflated header with medal icons, avatars and scores, and the rest go into a
 * RankAdapter list below it. Arguments from newInstance choose the category and which presenter
 * load to run, and loadData starts the request and sets up the adapter. The presenter answers
 * through showRankList, which splits the list, and through onError2. After each list arrives, the
 * category and the first pair's head images are reported to the RankListCallback set from outside.
 */
package com.zalranor.detective.module.game.ranklist.relationrank

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions
import com.velvivik.base.utils.DisplayUtils
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.application.App
import com.zalranor.detective.base.BaseKtFragment
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.net.ErrorHandler.ApiException2
import com.zalranor.detective.model.source.response.BaseUserInfo
import com.zalranor.detective.model.source.response.RelationRankBean
import com.zalranor.detective.module.game.ranklist.RankCountProvider
import com.zalranor.detective.module.game.ranklist.RankListCallback
import com.zalranor.detective.module.info.userinfo.userprofile.UserProfileActivity
import com.zalranor.detective.utils.EmptyLayoutUtils
import com.zalranor.detective.utils.image.ImageLoader
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import kotlinx.android.synthetic.main.fragment_rank_list.*

class RelationRankFragment : BaseKtFragment(), RankCountProvider, RelationRankContract.View2 {

    // Held only as assigned by setPresenter; every load call goes through a safe call, so nothing
    // is requested while it is null.
    private var presenter: RelationRankContract.Presenter? = null
    // Receives the category and the top pair's avatars after each list arrives; it may stay null,
    // in which case nothing is reported.
    private var rankListPresenter: RankListCallback? = null
    private var adapter: RankAdapter? = null
    // Inflated in initView with no parent and attached as the adapter header in loadData; it
    // contains the three top-rank slots cl_first, cl_second and cl_third.
    private var headerView: View? = null
    // Slot views are looked up once from headerView. The first/second/third prefix matches rank
    // index 0/1/2 in bindTopRank, and left/right are the pair's user1/user2.
    private var firstLeftAvatar: ImageView? = null
    private var firstRightAvatar: ImageView? = null
    private var secondLeftAvatar: ImageView? = null
    private var secondRightAvatar: ImageView? = null
    private var thirdLeftAvatar: ImageView? = null
    private var thirdRightAvatar: ImageView? = null
    private var firstNickname: TextView? = null
    private var firstValue: TextView? = null
    private var secondNickname: TextView? = null
    private var secondValue: TextView? = null
    private var thirdNickname: TextView? = null
    private var thirdValue: TextView? = null
    private var firstRightNickname: TextView? = null
    private var secondRightNickname: TextView? = null
    private var thirdRightNickname: TextView? = null
    private var firstState: TextView? = null
    private var secondState: TextView? = null
    private var thirdState: TextView? = null

    /**
     * 排行榜分类type
     */
    private var cate: Int = 0

    /**
     * 页面类型，决定加载哪种关系排行
     */
    private var page: Int = 0

    companion object {
        /**
         * Stores the arguments under "cate" and "page"; loadData reads them back with 0 as the
         * default when they are absent.
         */
        fun newInstance(page: Int, cate: Int): RelationRankFragment {
            val fragment = RelationRankFragment()
            val bundle = Bundle()
            bundle.putInt("cate", cate)
            bundle.putInt("page", page)

            fragment.apply {
                arguments = bundle
            }
            return fragment
        }
    }


    // The header views have to exist before loadData attaches headerView and before any result is
    // bound into them.
    override fun initView() {
        rv_ranks.layoutManager = LinearLayoutManager(activity)
        headerView = LayoutInflater.from(activity).inflate(R.layout.head_relation_rank_list, null).apply {
            firstLeftAvatar = findViewById(R.id.iv_first_left_avatar)
            firstRightAvatar = findViewById(R.id.iv_first_right_avatar)
            secondLeftAvatar = findViewById(R.id.iv_second_left_avatar)
            secondRightAvatar = findViewById(R.id.iv_second_right_avatar)
            thirdLeftAvatar = findViewById(R.id.iv_third_left_avatar)
            thirdRightAvatar = findViewById(R.id.iv_third_right_avatar)
            firstNickname = findViewById(R.id.tv_first_nickname)
            firstValue = findViewById(R.id.tv_first_value)
            secondNickname = findViewById(R.id.tv_second_nickname)
            secondValue = findViewById(R.id.tv_second_value)
            thirdNickname = findViewById(R.id.tv_third_nickname)
            thirdValue = findViewById(R.id.tv_third_value)
            firstState = findViewById(R.id.iv_first_State)
            secondState = findViewById(R.id.iv_second_State)
            thirdState = findViewById(R.id.iv_third_State)
            firstRightNickname = findViewById(R.id.tv_first_right_nickname)
            secondRightNickname = findViewById(R.id.tv_second_right_nickname)
            thirdRightNickname = findViewById(R.id.tv_third_right_nickname)
        }
    }

    // Reports the ranking category as the count value required by RankCountProvider.
    override fun getCount(): Int {
        return cate
    }

    // Splits the result by size. An empty list shows the empty view. With more than three items,
    // items 0 to 2 go to the header and the rest to the adapter, so 5 items put 3 in the header
    // and items 3 and 4 in the list. With one to three items, all of them go to the header and the
    // adapter data is left unchanged.
    override fun showRankList(list: List<RelationRankBean>) {
        val avatarList = arrayListOf<String>()
        //列表不为空时，取第一名两人的头像
        if (list.isEmpty()) adapter?.setEmptyView(EmptyLayoutUtils.createEmptyView(myContext))
        else if (list.size > 3) {
            // The avatar pair always comes from the first entry, user1 then user2.
            avatarList.add(list[0].user1.getHeadImg())
            avatarList.add(list[0].user2.getHeadImg())
            showTopThree(list.subList(0, 3))
            adapter?.setNewData(list.subList(3, list.size))
        } else {
            avatarList.add(list[0].user1.getHeadImg())
            avatarList.add(list[0].user2.getHeadImg())
            showTopThree(list)
        }
        // Called for every result, so an empty list reports the category with an empty avatar
        // list.
        rankListPresenter?.onRankLoaded(cate, avatarList)
    }

    override fun getPresenter(): VoidCallback? {
        return presenter
    }

    // Order matters: the presenter is created first and the arguments are read next, because the
    // load calls need cate and page.
    override fun loadData() {
        // The new object is not stored here; presenter is set only if it calls back into
        // setPresenter.
        RelationRankPresenter(this)
        arguments?.apply {
            cate = getInt("cate", 0)
            page = getInt("page", 0)
        }
        // Page 4 loads type "1", page 5 loads type "2,3" and page 10 loads without a type; any
        // other page value, including the default 0, sends no request.
        when (page) {
            4 -> {
                presenter?.loadRankListByType(cate, "1")
            }
            5 -> {
                presenter?.loadRankListByType(cate, "2,3")
            }
            10 -> {
                presenter?.loadRankList(cate)
            }
        }
        // Starts with an empty list. Rows are filled only by setNewData in showRankList, while the
        // top three are shown in the header.
        val adapter = RankAdapter(myContext, mutableListOf())
        adapter.apply {
            bindToRecyclerView(rv_ranks)
            val context = this@RelationRankFragment
            // Child clicks on row avatars open profiles; the listener reads its items from this
            // same adapter.
            setOnItemChildClickListener(RelationRankItemChildClickListener(this, context))
        }
        this.adapter = adapter
        // The header sits above the list rows, so the top three appear before the entries from
        // rank four on.
        this.adapter!!.addHeaderView(headerView)
    }

    override fun setPresenter(presenter: RelationRankContract.Presenter?) {
        this.presenter = presenter
    }

    // Reveals only as many slots as there are entries: one shows cl_first, two add cl_second, and
    // any other size shows all three and binds indices 0 to 2. Callers pass at most three entries
    // and never an empty list.
    private fun showTopThree(info: List<RelationRankBean>) {
        when (info.size) {
            1 -> {
                headerView?.findViewById<View>(R.id.cl_first)!!.visibility = View.VISIBLE
                bindTopRank(0, info[0])
            }
            2 -> {
                headerView?.findViewById<View>(R.id.cl_first)!!.visibility = View.VISIBLE
                bindTopRank(0, info[0])
                headerView?.findViewById<View>(R.id.cl_second)!!.visibility = View.VISIBLE
                bindTopRank(1, info[1])
            }
            else -> {
                headerView?.findViewById<View>(R.id.cl_first)!!.visibility = View.VISIBLE
                bindTopRank(0, info[0])
                headerView?.findViewById<View>(R.id.cl_second)!!.visibility = View.VISIBLE
                bindTopRank(1, info[1])
                headerView?.findViewById<View>(R.id.cl_third)!!.visibility = View.VISIBLE
                bindTopRank(2, info[2])
            }
        }
    }

    // Bounds are set because setCompoundDrawables draws with the drawable's current bounds rather
    // than its intrinsic size.
    private fun getRankIconDrawable(resId: Int, width: Int, height: Int): Drawable {
        return myContext.resources.getDrawable(resId).apply {
            setBounds(0, 0, width, height)
        }
    }

    // Fills the slot for index 0, 1 or 2 with the gold, silver or copper icon, the score, the
    // relation state texts and both avatars; any other index does nothing.
    private fun bindTopRank(index: Int, top: RelationRankBean) {
        // Pixels for one dp; if this is 3, the medal icon becomes 81 by 45 pixels.
        val dp1 = DisplayUtils.dp2px(myContext, 1f)
        when (index) {
            0 -> {
                firstValue?.setCompoundDrawables(getRankIconDrawable(R.drawable.ic_rank_gold, 27 * dp1, 15 * dp1), null, null, null)
                firstValue?.text = top.rank_score.toString()
                // The relation state is set only when all three text views were found, while the
                // avatar views below are asserted non-null.
                if (firstNickname != null && firstState != null && firstRightNickname != null) {
                    adapter?.setRelationState(firstNickname!!, firstRightNickname!!, firstState!!, top.relationId, top.user1, top.user2)
                }
                loadAvatar(firstLeftAvatar!!, top.user1, true)
                loadAvatar(firstRightAvatar!!, top.user2, false)
            }
            1 -> {
                secondValue?.setCompoundDrawables(getRankIconDrawable(R.drawable.ic_rank_silver, 27 * dp1, 15 * dp1), null, null, null)
                secondValue?.text = top.rank_score.toString()
                if (secondNickname != null && secondState != null && secondRightNickname != null) {
                    adapter?.setRelationState(secondNickname!!, secondRightNickname!!, secondState!!, top.relationId, top.user1, top.user2)
                }
                loadAvatar(secondLeftAvatar!!, top.user1, true)
                loadAvatar(secondRightAvatar!!, top.user2, false)
            }
            2 -> {
                thirdValue?.setCompoundDrawables(getRankIconDrawable(R.drawable.ic_rank_copper, 27 * dp1, 15 * dp1), null, null, null)
                thirdValue?.text = top.rank_score.toString()
                if (thirdNickname != null && thirdState != null && thirdRightNickname != null) {
                    adapter?.setRelationState(thirdNickname!!, thirdRightNickname!!, thirdState!!, top.relationId, top.user1, top.user2)
                }
                loadAvatar(thirdLeftAvatar!!, top.user1, true)
                loadAvatar(thirdRightAvatar!!, top.user2, false)
            }
        }
    }

    // Makes the avatar open the user's profile on a click, then loads the image with corners
    // rounded to half the view's layout height. For example, a view 80 px tall gets radius 40,
    // which gives a circle for a square view.
    private fun loadAvatar(view: ImageView, user: BaseUserInfo, left: Boolean) {
        view.setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View) {
                // Uses the fragment's activity and the user id captured at bind time, so each
                // avatar opens the user shown in that slot.
                UserProfileActivity.createIntent(activity, user.id).run {
                    startActivity(this)
                }
            }
        })
        Glide.with(App.getApplicationContext()).asBitmap()
            .load(user.avatar)
            .transition(BitmapTransitionOptions.withCrossFade())
        // layoutParams.height is a pixel size only for fixed heights; MATCH_PARENT (-1) and
        // WRAP_CONTENT (-2) would give a radius of 0 and -1.
        val radius = view.layoutParams.height / 2
        if (left) {
            ImageLoader.loadUrlWithRadius(view, user.avatar, radius)
        } else {
            ImageLoader.loadUrlWithRadius(view, user.avatar, radius)
        }
    }

    // Shows the exception message as a toast; no retry is made, and the current list stays as it
    // is.
    override fun onError2(e: ApiException2?) {
        ToastUtils.showToast(e?.message)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_rank_list
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * 使用懒加载
     */
    override fun isLazyLoad(): Boolean {
        return true
    }

    // Set from outside so that showRankList can report the top avatars; a null callback turns the
    // reporting off.
    fun setRankListPresenter(rankListPresenter: RankListCallback?) {
        this.rankListPresenter = rankListPresenter
    }
}
