/*
 * Shows a user's relation slots in a RecyclerView, reading the account and whether the viewer is
 * that user from the fragment arguments. loadData creates the presenter, which installs itself
 * through setPresenter. It then requests the slots and, for the viewer's own list, the priority
 * relation. Slot results replace the adapter data and add a guard row built from the first top
 * fan. Priority results mark the badge row and rebind. Tapping a row opens the relation detail
 * only for one's own relations below id 10, and tapping an avatar opens that user's profile.
 */
package com.zalranor.detective.module.info.relation.relationlist.relationlist

import android.os.Bundle
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseKtFragment
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.response.RelationPriorityRes
import com.zalranor.detective.model.source.response.RelationSlotItem
import com.zalranor.detective.model.source.response.RelationSlotsResponse
import com.zalranor.detective.model.source.response.RelationUser
import com.zalranor.detective.module.info.relation.relationdetail.RelationDetailActivity
import com.zalranor.detective.module.info.relation.relationlist.relationselector.RelationSelectListener
import com.zalranor.detective.module.info.userinfo.userprofile.UserProfileActivity
import com.zalranor.detective.view.click.OnNoDoubleItemChildClickListener
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener
import kotlinx.android.synthetic.main.fragment_relation_list.*
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper

class RelationListFragment : BaseKtFragment(), RelationListContract.View2, RelationSelectListener {

    /**
     * Filled from arguments in loadData; stays false until then.
     */
    private var isSelf: Boolean = false
    private var adapter: RelationAdapter? = null

    private var presenter: RelationListContract.Presenter? = null

    override fun initView() {
        OverScrollDecoratorHelper.setUpOverScroll(rvRelations, 0)
    }

    /**
     * Called after a relation selection finishes; reloads the priority so that showPriority
     * rebinds the rows with the returned id.
     */
    override fun onSelectionDone() {
        presenter?.loadPriority()
    }

    /**
     * Account passed to loadRelationSlots; stays empty when the arguments hold none.
     */
    private var account: String = ""

    override fun loadData() {
        // Constructed only for its side effect: the presenter's init calls setPresenter, so
        // presenter is non-null for the calls below.
        RelationListPresenter(this)
        arguments?.apply {
            account = getString("account", "")
            isSelf = getBoolean("isSelf")
        }
        // Here the priority is requested only when viewing one's own list.
        if (isSelf()) {
            presenter?.loadPriority()
        }
        presenter?.loadRelationSlots(account)
        // The adapter starts empty and is created after the requests are issued; showSlots and
        // showPriority reach it only through null-safe calls.
        adapter = RelationAdapter(mutableListOf())
        adapter?.apply {
            bindToRecyclerView(rvRelations)
            setOnItemClickListener(object : OnNoDoubleItemClickListener() {
                override fun onNoDoubleItemClick(
                    adapter: BaseQuickAdapter<*, *>?,
                    view: View?,
                    position: Int
                ) {
                    val item = this@RelationListFragment.adapter?.getItem(position)
                    // The detail screen opens only on one's own list and for ids below 10, so the
                    // guard row added in showSlots (id 10) does not open it.
                    if (isSelf() && item != null && item.relation_id < 10) {
                        startActivity(
                            RelationDetailActivity.createIntent(
                                myContext, item.user.id
                            )
                        )
                    }
                }
            })
            setOnItemChildClickListener(object : OnNoDoubleItemChildClickListener() {
                override fun onNoDoubleItemChildClick(
                    adapter: BaseQuickAdapter<*, *>,
                    view: View,
                    position: Int
                ) {
                    // Unlike the row click, this applies to every row, including the guard row,
                    // and to other users' lists.
                    val item = this@RelationListFragment.adapter?.getItem(position)
                    if (item != null) {
                        startActivity(
                            UserProfileActivity.createIntent(
                                myContext,
                                item.user.id
                            )
                        )
                    }
                }
            })
        }
    }


    /**
     * The notify is needed because setPriorityRelationId only stores the id and does not rebind
     * rows.
     */
    override fun showPriority(res: RelationPriorityRes) {
        adapter?.setPriorityRelationId(res.relation_id)
        adapter?.notifyDataSetChanged()
    }

    override fun showSlots(relationSlotsResponse: RelationSlotsResponse) {
        // Copies into a new list so that appending the guard row leaves the response's own list
        // unchanged.
        val items = mutableListOf<RelationSlotItem>()
        items.addAll(relationSlotsResponse.items)
        // Only the first top fan is used; a null or empty top_fans list adds no guard row.
        if (relationSlotsResponse.top_fans != null && relationSlotsResponse.top_fans.size > 0) {
            val fan = relationSlotsResponse.top_fans[0]
            // Id 10 makes RelationAdapter apply the protect styling and the protect_intimacy text.
            // The fan's score, avatar, mask, id and nickname are carried into the item.
            val protectRelation = RelationSlotItem(
                10, this.getString(R.string.guard), fan.score, 1,
                RelationUser(fan.avatar, fan.avatar_mask, 0, fan.id, fan.nickname)
            )
            items.add(protectRelation)
        }
        // Replaces the whole list on each slots response rather than appending to it.
        adapter?.setNewData(items)
    }

    /**
     * Returned typed as VoidCallback, which the Presenter interface extends.
     */
    override fun getPresenter(): VoidCallback? = presenter

    override fun setPresenter(presenter: RelationListContract.Presenter) {
        this.presenter = presenter
    }

    /**
     * Shows only the exception's message as a toast; the list is left as it was.
     */
    override fun onError2(apiException: ErrorHandler.ApiException2?) {
        ToastUtils.showToast(apiException?.message)
    }

    /**
     * 是否是本人
     */
    fun isSelf() = isSelf

    /**
     * The bundle keys "account" and "isSelf" must match the ones read in loadData.
     */
    companion object ArgsFactory {
        /**
         * @param account 要看的用户id
         * @param isSelf  是否是本人
         */
        fun newInstance(
            account: String,
            isSelf: Boolean,
        ) = RelationListFragment()
            .apply {
                arguments = Bundle().apply {
                    putString("account", account)
                    putBoolean("isSelf", isSelf)
                }
            }

    }

    override fun getLayoutId(): Int = R.layout.fragment_relation_list

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
