/*
 * Shows one category of inform entries in a paged list and works with a presenter through
 * Contract. loadData reads the category, creates the presenter and the adapter, then asks for the
 * first page. The presenter answers through showInforms, appendInforms and updateState. Row clicks
 * follow a user, open a deep link or mark an entry read. A newer first-page time is saved per
 * category, and the listener is told about it.
 */
package com.zalranor.detective.module.info.userinfo.informlist.fragments

import android.os.Bundle
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.velvivik.base.UserPreferences
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseKtFragment
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.bean.CustomInformBean
import com.zalranor.detective.model.source.bean.UserFollowBean
import com.zalranor.detective.utils.DeepLinkHandler
import com.zalranor.detective.utils.EmptyLayoutUtils
import com.zalranor.detective.view.click.OnNoDoubleItemChildClickListener
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener
import kotlinx.android.synthetic.main.fragment_inform_list.*
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper

class InformListFragment : BaseKtFragment(), Contract.View2 {
    companion object {
        /**
         * The category goes into the arguments, where loadData reads it back with 1 as the
         * default.
         */
        fun newInstance(cate: Int): InformListFragment {
            val fragment = InformListFragment()
            val bundle = Bundle()
            bundle.putInt("cate", cate)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Called with cate each time syncAccountTime stores a newer time.
     */
    var listener: ItemSelectListener? = null

    private var presenter: Contract.Presenter? = null
    private var adapter: InformAdapter? = null
    val linkHandler = DeepLinkHandler()
    /**
     * syncAccountTime only acts on 2, 3 and 4, so a category of 1 never saves a time or calls the
     * listener.
     */
    private var cate = 1


    override fun initView() {
        OverScrollDecoratorHelper.setUpOverScroll(rvInforms, 0)
    }

    override fun loadData() {
        arguments?.let {
            cate = it.getInt("cate", 1)
        }
        // the presenter registers itself through onSuccess2
        InformListPresenter(cate, this)
        // The adapter is kept in the field only at the end of this block; the loadInforms call
        // after that needs presenter to be set already, or the null-safe call sends nothing.
        InformAdapter(myContext, mutableListOf()).apply {
            bindToRecyclerView(rvInforms)
            setOnLoadMoreListener({
                // The next page starts just below the last row's time: if that row has time 1000,
                // loadInforms gets 999. An empty list requests nothing.
                if (this.data.size > 0) {
                    val latestTime = this.getItem(this.data.size - 1)!!.time
                    presenter?.loadInforms(latestTime - 1, true)
                }
            }, rvInforms)
            setOnItemChildClickListener(object : OnNoDoubleItemChildClickListener() {
                override fun onNoDoubleItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
                    when (view?.id) {
                        R.id.tvFollow, R.id.tv_view -> {
                            // Rows without a businessUid are ignored. The msgId lets the presenter
                            // report the result back through updateState.
                            getItem(position)?.let { it.businessUid?.let { uid -> presenter?.followUser(UserFollowBean(uid), getItem(position)!!.msgId) } }
                        }
                        R.id.ivImage, R.id.ci_logo -> {
                            // Positions at or beyond the current data size are dropped, so a stale
                            // click cannot reach past the list.
                            position.takeIf { it < this@apply.data.size }?.let {
                                getItem(it)!!.image_uri?.let { uri ->
                                    linkHandler.handleUri(uri, myContext)
                                }
                            }
                        }
                    }
                }
            })
            setOnItemClickListener(object : OnNoDoubleItemClickListener() {
                override fun onNoDoubleItemClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
                    position.takeIf { it < this@apply.data.size }?.let {
                        getItem(it)!!.let {
                            // Only unread rows are marked, and state 0 sets isHasClicked in
                            // updateState. The row's uri opens either way.
                            if (!it.isHasClicked) {
                                //标记已读
                                presenter?.markInform(it.msgId, 0)
                            }
                            it.uri?.let { uri -> linkHandler.handleUri(uri, myContext) }
                        }
                    }
                }
            })
            this@InformListFragment.adapter = this
            presenter?.loadInforms(System.currentTimeMillis(), false)
        }
    }

    override fun updateState(msgId: String, state: Int) {
        adapter?.apply {
            // The scan stops at the first matching msgId. An unknown msgId changes nothing and
            // refreshes no row.
            for (i in data.indices) {
                val inform = data[i]
                if (inform.msgId == msgId) {
                    // A state of 0 marks the item read, and 1 clears its notice_business;
                    // any other value only refreshes the row.
                    when (state) {
                        0 -> {
                            data[i].isHasClicked = true
                        }

                        1 -> {
                            data[i].notice_business = null
                        }
                    }
                    notifyItemChanged(i)
                    break
                }
            }
        }
    }

    /**
     * A time is saved only when it is newer than the stored one for the category. If 500 is
     * stored, a time of 800 is saved and the listener is called, but 300 does nothing.
     */
    private fun syncAccountTime(time: Long) {
        when (cate) {
            2 -> {
                if (UserPreferences.getInstance().informDynamicTime < time) {
                    UserPreferences.getInstance().informDynamicTime = time
                    listener?.onItemSelected(cate)
                }
            }

            3 -> {
                if (UserPreferences.getInstance().informGiftTime < time) {
                    UserPreferences.getInstance().informGiftTime = time
                    listener?.onItemSelected(cate)
                }
            }
            4 -> {
                if (UserPreferences.getInstance().informInviteTime < time) {
                    UserPreferences.getInstance().informInviteTime = time
                    listener?.onItemSelected(cate)
                }
            }
        }
    }

    override fun showInforms(list: List<CustomInformBean>) {
        // An empty first page ends load-more, so scrolling sends no more page requests.
        if (list.isEmpty()) {
            adapter?.loadMoreEnd(false)
        } else {
            // Only the first row's time is passed to syncAccountTime.
            list[0].time.let { syncAccountTime(it) }
        }
        adapter?.apply {
            // The empty view is added only once, on the first result, so later reloads do not
            // stack more of them.
            if (emptyViewCount == 0) setEmptyView(EmptyLayoutUtils.createEmptyView(myContext))
            setNewData(list)
        }
    }

    override fun appendInforms(list: List<CustomInformBean>) {
        adapter?.apply {
            // The pending load is completed first, then an empty page ends load-more, and only
            // then are the rows added.
            if (isLoading) loadMoreComplete()
        }
        if (list.isEmpty()) adapter?.loadMoreEnd(false)
        adapter?.addData(list)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_inform_list
    }

    override fun getPresenter(): VoidCallback? {
        return presenter
    }

    /**
     * This is the only place presenter is set. Until it runs, every presenter call in this
     * fragment does nothing.
     */
    override fun onSuccess2(presenter: Contract.Presenter?) {
        this.presenter = presenter
    }

    override fun onError2(exception: ErrorHandler.ApiException2?) {
        ToastUtils.showToast(exception?.message)
    }
}
