/*
 * Shows one user's mentor diagram as a head avatar plus a top list and a lower list, filled by
 * showDiagram from the MentorDiagramResponse that MentorGraphPresenter delivers. The uid intent
 * extra picks the first user. Tapping an avatar either opens that user's profile, when they are
 * already the viewed user, or retitles the toolbar, updates currentUid and reloads, which rebuilds
 * both lists. showDiagram and the click handlers share masterFloor and currentUid. initData
 * creates the presenter before calling loadDiagram.
 */
package com.zalranor.detective.module.info.relation.mentorgraph

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.velvivik.base.UserPreferences
import com.velvivik.base.utils.DisplayUtils
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseActivity
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.response.MentorDiagramFloor
import com.zalranor.detective.model.source.response.MentorDiagramResponse
import com.zalranor.detective.module.info.relation.mentorinfo.fragment.mentor.RebellionAdapter
import com.zalranor.detective.module.info.userinfo.userprofile.UserProfileActivity
import com.zalranor.detective.utils.image.ImageLoader
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import com.zalranor.detective.view.click.OnNoDoubleItemChildClickListener
import com.netease.nim.uikit.common.ui.widget.CommonToolBar

/**
 * describe：导师关系图
 */
class RelationalGraphActivity : BaseActivity(), MentorGraphContract.View2 {

    /**
     * Filled by setPresenter when MentorGraphPresenter's constructor runs; until then it is null
     * and calls through it are skipped.
     */
    private var presenter: MentorGraphContract.Presenter? = null
    /**
     * Person drawn in the head slot by the last showDiagram; the head avatar click handler reads
     * it.
     */
    var masterFloor: MentorDiagramFloor? = null

    /**
     * Uid whose diagram is shown. Items are matched against it through id.toString(), e.g. id 42
     * matches "42"; a match means a tap opens the profile instead of reloading.
     */
    var currentUid = ""

    override fun initView() {
        // Only the head avatar uses clickListener; list avatars get their handlers in showDiagram
        // once the adapters exist.
        findViewById<ImageView>(R.id.ivRebellionImage).setOnClickListener(clickListener)
        findViewById<CommonToolBar>(R.id.ctbToolbar).setCommonClickListener(object : CommonToolBar.CommonClickListener() {
            override fun onBack(view: View?) {
                onBackPressed()
            }
        })
    }

    override fun initData() {
        // The new presenter calls setPresenter from its constructor, which fills presenter, so the
        // returned object needs no storing; this must come before loadDiagram or the load would be
        // skipped.
        MentorGraphPresenter(this)
        // A missing extra becomes an empty uid, which is still sent to loadDiagram.
        currentUid = intent.getStringExtra(PARAM_UID) ?: ""
        presenter?.loadDiagram(currentUid)
    }

    override fun setPresenter(presenter: MentorGraphContract.Presenter?) {
        this.presenter = presenter
    }

    override fun getPresenter(): VoidCallback? {
        return presenter
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_relational_graph
    }

    /**
     * Only a toast is shown; the views keep whatever the previous showDiagram drew.
     */
    override fun onError2(e: ErrorHandler.ApiException2?) {
        ToastUtils.showToast(e?.message)
    }

    /**
     * Both adapters are replaced on every showDiagram call; adapter feeds rlRevellion and
     * tuAdapter feeds rlRevellionTu.
     */
    var adapter: RebellionAdapter? = null
    var tuAdapter: RebellionAdapter? = null


    /**
     * Picks the head person, styles its label, splits the remaining floors into two lists, builds
     * adapters sized to the list lengths, wires their avatar taps and scrolls each list toward the
     * viewed user.
     */
    override fun showDiagram(response: MentorDiagramResponse) {
        val hasFirstFloor: Boolean
        // A present first floor is the head; with neither case the head area is hidden and
        // hasFirstFloor is false. The same test is repeated below to choose the lists, so the two
        // must stay in step.
        if (response.first_floor == null && response.second_floor.size == 1) {
            //没有首层且第二层只有一人时，将其作为首层展示
            findViewById<RelativeLayout>(R.id.rlFirst).visibility = View.VISIBLE
            hasFirstFloor = true
            masterFloor = response.second_floor[0]
        } else if (response.first_floor != null) {
            hasFirstFloor = true
            masterFloor = response.first_floor
        } else {
            findViewById<RelativeLayout>(R.id.rlFirst).visibility = View.GONE
            hasFirstFloor = false

        }
        ImageLoader.loadCircleUrlWithPlaceholder(findViewById(R.id.ivRebellionImage), masterFloor?.avatar, R.drawable.ic_default_oval_avatar)

        val tvMasterName = findViewById<TextView>(R.id.tvMasterName)
        tvMasterName.text = masterFloor?.nickname
        val tvPost = findViewById<TextView>(R.id.tvPost)
        // ralation 1 or 2, 3, and 4 or 5 each get their own label text, text colour and rounded
        // background; any other value, or a null masterFloor, leaves tvPost as it was.
        when (masterFloor?.ralation) {
            1, 2 -> {
                tvPost.text = "\u5e08\u7236"
                tvPost.setTextColor(Color.parseColor("#794B7E"))
                tvPost.setBackgroundResource(R.drawable.bg_radiu_7_solid_f2e8f3)
            }
            3 -> {
                tvPost.text = "\u540c\u95e8"
                tvPost.setTextColor(Color.parseColor("#4B507E"))
                tvPost.setBackgroundResource(R.drawable.bg_radiu_7_solid_e8e9f3)
            }
            4, 5 -> {
                tvPost.text = "\u5f92\u5f1f"
                tvPost.setTextColor(Color.parseColor("#4B7E79"))
                tvPost.setBackgroundResource(R.drawable.bg_radiu_7_solid_e8f3ec)
            }
        }

        //首层即当前查看的用户且是自己
        if (currentUid == masterFloor?.id.toString() && currentUid == UserPreferences.getInstance().userId) {
            tvPost.text = "\u81ea\u5df1"
            tvPost.setTextColor(Color.parseColor("#765506"))
            tvPost.setBackgroundResource(R.drawable.bg_radiu_7_solid_f7e5ad)
            findViewById<ImageView>(R.id.tvHeadBg).setBackgroundResource(R.drawable.ic_master_isme_head_bg)
            tvMasterName.setTextColor(Color.parseColor("#FFEBBB"))
        } else {
            // Head is the viewed user but not the logged-in one: INVISIBLE hides the label while
            // keeping its space in the layout.
            if (currentUid == masterFloor?.id.toString() && currentUid != UserPreferences.getInstance().userId) {
                tvPost.visibility = View.INVISIBLE
                findViewById<ImageView>(R.id.tvHeadBg).setBackgroundResource(R.drawable.ic_master_head_bg)
                tvMasterName.setTextColor(Color.parseColor("#FFFFFF"))
            } else {
                // Head is someone else: the label is made visible again, since an earlier load may
                // have hidden it.
                tvPost.visibility = View.VISIBLE
                findViewById<ImageView>(R.id.tvHeadBg).setBackgroundResource(R.drawable.ic_master_head_bg)
                tvMasterName.setTextColor(Color.parseColor("#FFFFFF"))
            }

        }
        // Stays -1 without a third floor; otherwise the first third-floor entry's mentor_uid marks
        // which top-list item gets a bottom line.
        var mentorUid = -1
        val hasThirdFloor = response.third_floor != null && response.third_floor.size > 0
        if (hasThirdFloor) {
            mentorUid = response.third_floor[0].mentor_uid
        }

        val rebellionList: MutableList<MentorDiagramFloor> = arrayListOf()
        val rebellionTuList: MutableList<MentorDiagramFloor> = arrayListOf()
        // A promoted second-floor entry leaves the third floor as the top list and the lower list
        // empty; with a first floor, the second floor goes on top and the third below; otherwise
        // both lists stay empty.
        if (response.first_floor == null && response.second_floor.size == 1) {
            rebellionList.addAll(response.third_floor.orEmpty())
        } else if (response.first_floor != null) {
            rebellionList.addAll(response.second_floor)
            rebellionTuList.addAll(response.third_floor.orEmpty())
        }
        when {
            // Layout and margins follow the top list's size: 4 or more use the four-item layout, 3
            // and 2 their own, and 0 or 1 the single-item layout with 24dp on both sides; e.g. 3
            // entries give item_rebellion_list_three with 42dp left and 0 right. The last branch
            // catches every remaining size, so adapter is always set.
            rebellionList.size >= 5 -> adapter = RebellionAdapter(this, arrayListOf(), R.layout.item_rebellion_list_four, 2, false, currentUid, hasFirstFloor, hasThirdFloor).apply {
                setRecyclerMargins(findViewById(R.id.rlRevellion), 42, 0)
            }
            rebellionList.size >= 4 -> adapter = RebellionAdapter(this, arrayListOf(), R.layout.item_rebellion_list_four, 2, false, currentUid, hasFirstFloor, hasThirdFloor).apply {
                setRecyclerMargins(findViewById(R.id.rlRevellion), 42, 0)
            }
            rebellionList.size == 3 -> adapter = RebellionAdapter(this, arrayListOf(), R.layout.item_rebellion_list_three, 2, false, currentUid, hasFirstFloor, hasThirdFloor).apply {
                setRecyclerMargins(findViewById(R.id.rlRevellion), 42, 0)
            }
            rebellionList.size == 2 -> adapter = RebellionAdapter(this, arrayListOf(), R.layout.item_rebellion_list_two, 2, false, currentUid, hasFirstFloor, hasThirdFloor).apply {
                setRecyclerMargins(findViewById(R.id.rlRevellion), 42, 0)
            }
            rebellionList.size >= 0 -> adapter = RebellionAdapter(this, arrayListOf(), R.layout.item_rebellion_list_one, 2, false, currentUid, hasFirstFloor, hasThirdFloor).apply {
                setRecyclerMargins(findViewById(R.id.rlRevellion), 24, 24)
            }
        }

        when {
            // Lower list: 5 or more entries use the five-item layout with a 25dp left margin, 2 to
            // 4 use matching layouts with 52dp, and 0 or 1 use the single-item layout with no
            // margin call, so rlRevellionTu keeps the margins it had before.
            rebellionTuList.size >= 5 -> tuAdapter = RebellionAdapter(this, arrayListOf(), R.layout.item_rebellion_list_five, 1, false, currentUid, false, false).apply {
                setRecyclerMargins(findViewById(R.id.rlRevellionTu), 25, 0)

            }
            rebellionTuList.size >= 4 -> tuAdapter = RebellionAdapter(this, arrayListOf(), R.layout.item_rebellion_list_four, 1, false, currentUid, false, false).apply {
                setRecyclerMargins(findViewById(R.id.rlRevellionTu), 52, 0)
            }
            rebellionTuList.size == 3 -> tuAdapter = RebellionAdapter(this, arrayListOf(), R.layout.item_rebellion_list_three, 1, false, currentUid, false, false).apply {
                setRecyclerMargins(findViewById(R.id.rlRevellionTu), 52, 0)
            }
            rebellionTuList.size == 2 -> tuAdapter = RebellionAdapter(this, arrayListOf(), R.layout.item_rebellion_list_two, 1, false, currentUid, false, false).apply {
                setRecyclerMargins(findViewById(R.id.rlRevellionTu), 52, 0)
            }
            rebellionTuList.size >= 0 -> tuAdapter = RebellionAdapter(this, arrayListOf(), R.layout.item_rebellion_list_one, 1, false, currentUid, false, false)
        }
        // Both when blocks end in a size >= 0 branch, so neither adapter is null here.
        adapter!!.bindToRecyclerView(findViewById(R.id.rlRevellion))
        tuAdapter!!.bindToRecyclerView(findViewById(R.id.rlRevellionTu))
        // Tapping the viewed user's avatar opens their profile; tapping anyone else retitles the
        // toolbar with their nickname, makes them currentUid and reloads, and the reply rebuilds
        // the whole screen.
        tuAdapter?.setOnItemChildClickListener(object : OnNoDoubleItemChildClickListener() {
            override fun onNoDoubleItemChildClick(quickAdapter: BaseQuickAdapter<*, *>?, view: View, i: Int) {
                // A null item ends the handler without doing anything.
                val item = tuAdapter?.getItem(i) ?: return
                when (view.id) {
                    R.id.ivRebellionImage -> {
                        if (currentUid == item.id.toString()) {
                            startActivity(UserProfileActivity.createIntent(this@RelationalGraphActivity, item.id.toString()))
                        } else {
                            //切换逻辑
                            findViewById<CommonToolBar>(R.id.ctbToolbar).setTitle(item.nickname + "\u7684\u5e08\u95e8\u5173\u7cfb")
                            currentUid = item.id.toString()
                            presenter?.loadDiagram(item.id.toString())
                        }

                    }
                }
            }
        })
        // Same behaviour as the lower list, for the top list.
        adapter?.setOnItemChildClickListener(object : OnNoDoubleItemChildClickListener() {
            override fun onNoDoubleItemChildClick(quickAdapter: BaseQuickAdapter<*, *>?, view: View, i: Int) {
                val item = adapter?.getItem(i) ?: return
                when (view.id) {
                    R.id.ivRebellionImage -> {
                        //切换逻辑
                        if (currentUid == item.id.toString()) {
                            startActivity(UserProfileActivity.createIntent(this@RelationalGraphActivity, item.id.toString()))
                        } else {
                            findViewById<CommonToolBar>(R.id.ctbToolbar).setTitle(item.nickname + "\u7684\u5e08\u95e8\u5173\u7cfb")
                            currentUid = item.id.toString()
                            presenter?.loadDiagram(item.id.toString())
                        }
                    }
                }
            }
        })

        // Sets isShowBottomLine on each top-list item, true only where id equals mentorUid; e.g.
        // mentorUid 12 marks the item with id 12. Also records the viewed user's index.
        var topPosition = -1
        rebellionList.forEachIndexed { index, item ->
            if (mentorUid == item.id) {
                item.isShowBottomLine = true
            } else {
                item.isShowBottomLine = false
            }
            if (currentUid == item.id.toString()) {
                topPosition = index
            }
        }

        // Index of the viewed user in the lower list, or -1 when absent.
        var tuPosition = -1
        rebellionTuList.forEachIndexed { index, item ->
            if (currentUid == item.id.toString()) {
                tuPosition = index
            }
        }
        // Flags are set before setNewData so the adapter binds items with their final
        // isShowBottomLine.
        adapter!!.setNewData(rebellionList)
        tuAdapter!!.setNewData(rebellionTuList)
        // Scrolls to two positions before the viewed user: index 5 scrolls to 3, while indexes 0
        // and 1 scroll to themselves; -1 leaves the list where it is.
        if (topPosition != -1) {
            if (topPosition >= 2) {
                findViewById<RecyclerView>(R.id.rlRevellion).scrollToPosition(topPosition - 2)
            } else {
                findViewById<RecyclerView>(R.id.rlRevellion).scrollToPosition(topPosition)
            }
        }

        // Same rule for the lower list.
        if (tuPosition != -1) {
            if (tuPosition >= 2) {
                findViewById<RecyclerView>(R.id.rlRevellionTu).scrollToPosition(tuPosition - 2)
            } else {
                findViewById<RecyclerView>(R.id.rlRevellionTu).scrollToPosition(tuPosition)

            }
        }
    }

    /**
     * Does nothing until a diagram has set masterFloor; then it opens the profile if the head is
     * the viewed user, or switches the screen to the head user otherwise.
     */
    private val clickListener = object : OnNoDoubleClickListener2() {
        override fun onNoDoubleClick(view: View?) {
            when (view?.id) {
                R.id.ivRebellionImage -> {
                    if (masterFloor != null) {
                        if (currentUid == masterFloor?.id.toString()) {
                            startActivity(UserProfileActivity.createIntent(this@RelationalGraphActivity, masterFloor?.id.toString()))
                        } else {
                            findViewById<CommonToolBar>(R.id.ctbToolbar).setTitle(masterFloor?.nickname + "\u7684\u5e08\u95e8\u5173\u7cfb")
                            currentUid = masterFloor?.id.toString()
                            presenter?.loadDiagram(masterFloor?.id.toString())
                        }
                    }
                }

            }
        }
    }

    /**
     * 处理margin
     */
    fun setRecyclerMargins(recyclerView: RecyclerView, startDp: Int, endDp: Int) {
        // The cast requires the RecyclerView's layout params to be MarginLayoutParams; other
        // params would throw ClassCastException.
        val params = recyclerView.layoutParams as ViewGroup.MarginLayoutParams
        //重新设置宽度
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        //重新设置高度
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        // Margins arrive in dp and DisplayUtils.dp2px converts them to pixels; only left and right
        // margins change.
        params.leftMargin = DisplayUtils.dp2px(this, startDp.toFloat())
        params.rightMargin = DisplayUtils.dp2px(this, endDp.toFloat())
        // Assigning layoutParams back makes the view apply the new size and margins.
        recyclerView.layoutParams = params
    }

    /**
     * Callers build the launch intent here so the uid lands under the same key initData reads.
     */
    companion object launcher {
        private const val PARAM_UID = "uid"

        fun createIntent(context: Context, uid: String): Intent {
            val intent = Intent(context, RelationalGraphActivity::class.java)
            intent.putExtra(PARAM_UID, uid)
            return intent
        }
    }
}
