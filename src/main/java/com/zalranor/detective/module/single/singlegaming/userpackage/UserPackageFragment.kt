/*
 * Dialog that lists the user's collected items for a room: a vertical list of group tabs and a
 * two-column grid of the selected group's items. loadData builds both adapters, wires their
 * clicks, and asks the presenter for clues using the roomId stored by newInstance. showStory then
 * fills the tabs and picks which items to show. Tapping an item opens PackageDetailFragment, and
 * closing it refreshes the new-item badges in both lists.
 */
package com.zalranor.detective.module.single.singlegaming.userpackage

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.velvivik.base.utils.ToastUtils
import com.velvivik.base.utils.device.StatusBarUtils
import com.zalranor.detective.R
import com.zalranor.detective.DetectiveMessages
import com.zalranor.detective.base.BaseKTDialogFragment
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.callback.EmptyCallback
import com.zalranor.detective.model.callback.ItemCallback
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.bean.ClueItemBean
import com.zalranor.detective.module.single.singlegaming.userpackage.detail.PackageDetailFragment
import com.zalranor.detective.utils.EmptyLayoutUtils
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper

class UserPackageFragment : BaseKTDialogFragment(), StoryChapterContract.View2 {
    var itemsAdapter: SinglePackageItemsAdapter? = null
        private set
    private var tabAdapter: SinglePackageTabAdapter? = null
    private var presenter: StoryChapterContract.Presenter? = null
    var callback: ItemCallback? = null

    companion object Factory {
        /**
         * The roomId goes into the arguments under the key that loadData reads back, so the two
         * keys must match.
         */
        fun newInstance(roomId: String): UserPackageFragment {
            val f = UserPackageFragment()
            val args = Bundle()
            args.putString("roomId", roomId)
            f.arguments = args
            return f
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.common_popup)
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        val window = dialog?.window
        window?.setWindowAnimations(R.style.SlideDownAnim)
        setWindowStyle(window)
    }

    override fun initView() {
        // Top padding equal to the status bar height pushes the content below the status bar.
        requireView().findViewById<ConstraintLayout>(R.id.clParent).setPadding(0, StatusBarUtils.getStatusBarHeight(safeContext), 0, 0)
        requireView().findViewById<ImageView>(R.id.ivBack).setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View?) {
                dismiss()
            }
        })
        requireView().findViewById<RecyclerView>(R.id.rvTabs).layoutManager = LinearLayoutManager(safeContext)
        OverScrollDecoratorHelper.setUpOverScroll(requireView().findViewById<RecyclerView>(R.id.rvTabs), OverScrollDecoratorHelper.ORIENTATION_VERTICAL)
        requireView().findViewById<RecyclerView>(R.id.rvPackages).layoutManager = GridLayoutManager(safeContext, 2)
        OverScrollDecoratorHelper.setUpOverScroll(requireView().findViewById<RecyclerView>(R.id.rvPackages), OverScrollDecoratorHelper.ORIENTATION_VERTICAL)
    }

    override fun loadData() {
        UserStoryPresenter(this)
        val rvPackages = requireView().findViewById<RecyclerView>(R.id.rvPackages)
        itemsAdapter = SinglePackageItemsAdapter(arrayListOf())
        itemsAdapter?.bindToRecyclerView(rvPackages)

        itemsAdapter?.setOnItemClickListener(object : OnNoDoubleItemClickListener() {
            override fun onNoDoubleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                val detail = itemsAdapter!!.getItem(position)!!
                detail.run {
                    val currentDetail = ClueItemBean()
                    currentDetail.brief = hint
                    // The item's title becomes the bean's id, the same value checked against
                    // clueIds for the new badge.
                    currentDetail.id = title
                    currentDetail.uuid = image.text
                    currentDetail.title = summary
                    currentDetail.bigImageUrl = remark
                    PackageDetailFragment.newInstance(currentDetail)
                            .also { f ->
                                f.itemListener = callback
                                // Badges are recomputed when the detail closes. position is the
                                // tapped one and is checked again against itemCount in
                                // refreshBadges, since showStory may have replaced the list in the
                                // meantime.
                                f.setDismissCallback(object : EmptyCallback {
                                    override fun onTrigger() {
                                        refreshBadges(position)
                                    }

                                })
                            }
                            .show(childFragmentManager, "PackageDetailFragment")
                }
            }
        })

        val rvTabs = requireView().findViewById<RecyclerView>(R.id.rvTabs)
        tabAdapter = SinglePackageTabAdapter(arrayListOf())
        tabAdapter?.bindToRecyclerView(rvTabs)
        tabAdapter?.setOnItemClickListener(object : OnNoDoubleItemClickListener() {
            override fun onNoDoubleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                val oldIndex = tabAdapter!!.checkedIndex
                // Tapping the tab that is already selected does nothing, so its in-animation is
                // not replayed.
                if (oldIndex == position) {
                    return
                } else {
                    tabAdapter!!.checkedIndex = position
                    // Notifying both positions reruns bindTab for each. For example, moving from 0
                    // to 2 animates tab 0 out and tab 2 in, then the grid shows tab 2's itemsList.
                    tabAdapter!!.notifyItemChanged(oldIndex)
                    tabAdapter!!.notifyItemChanged(position)
                    val newTabData = tabAdapter!!.getItem(position)!!
                    itemsAdapter!!.setNewData(newTabData.itemsList)
                }
            }

        })
        // A missing roomId ends loading with a toast, and no request is sent.
        val roomId = arguments?.getString("roomId")
        if (roomId == null) {
            ToastUtils.showToast("没有找到房间")
        } else {
            // The presenter field is set only through setPresenter; if it is still null at this
            // point, presenter?.apply sends nothing.
            presenter?.apply {
                val request = DetectiveMessages.GetCluesRequest.newBuilder().setRoomId(roomId).build()
                loadStory(request)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_single_user_package

    }

    /**
     * Rebinds the tapped item cell only if its position is still in range. Tabs get updateNewBadge
     * on their existing views instead of notifyItemChanged, because a rebind would rerun bindTab
     * and replay the checked tab's in-animation. getViewByPosition gives null for a tab with no
     * bound view; such tabs are skipped and get their badge on their next bind.
     */
    private fun refreshBadges(i: Int) {
        itemsAdapter!!.run {
            if (i < itemCount) {
                notifyItemChanged(i)
            }
        }
        tabAdapter!!.apply {
            val count = itemCount
            for (j in 0 until count) {
                val dvNew = tabAdapter?.getViewByPosition(j, R.id.dvNew) ?: continue
                tabAdapter!!.updateNewBadge(dvNew, tabAdapter?.getItem(j)!!)
            }
        }
    }

    override fun setPresenter(presenter: StoryChapterContract.Presenter?) {
        this.presenter = presenter
    }

    override fun getPresenter(): VoidCallback? {
        return this.presenter
    }

    override fun showStory(response: DetectiveMessages.ClueListResponse) {
        // With no groups, the tab list is hidden and the grid's empty view is installed.
        if (response.groupsCount > 0) {
            requireView().findViewById<RecyclerView>(R.id.rvTabs).visibility = View.VISIBLE
        } else {
            requireView().findViewById<RecyclerView>(R.id.rvTabs).visibility = View.GONE
            showEmptyView()
        }
        tabAdapter!!.run {
            setNewData(response.groupsList)
            // A kept selection is reused while it is still in range. For example, checkedIndex 3
            // with only 2 new groups falls to the else branch, which sends a click on tab 0
            // through the listener set in loadData, so the index, the highlights and the grid
            // change together. With zero groups nothing is selected and the grid keeps its data.
            if (checkedIndex < itemCount) {
                val tab = getItem(checkedIndex)!!
                itemsAdapter!!.setNewData(tab.itemsList)
            } else if (itemCount > 0) {
                onItemClickListener.onItemClick(this, null, 0)
            }
        }
    }

    private fun showEmptyView() {
        // activity is used to build the empty view, so this only runs while the fragment is
        // attached.
        if (isAdded) {
            itemsAdapter?.apply {//data为空时才显示,有数据不显示
                setEmptyView(EmptyLayoutUtils.createEmptyView(activity, "还未搜查到任何物品哦"))
            }
        }
    }

    override fun onError2(error: ErrorHandler.ApiException2?) {
        // Errors only show a toast, and both lists keep their current data.
        ToastUtils.showToast(error?.message)
    }
}
