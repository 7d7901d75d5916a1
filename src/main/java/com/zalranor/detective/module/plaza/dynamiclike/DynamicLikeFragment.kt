/*
 * Shows the users who liked one dynamic and opens a user's profile when their avatar is tapped.
 * initView builds the RecyclerView and adapter. loadData then creates DynamicLikePresenterImpl,
 * which hands itself back through onSuccess2, and asks it for the likes of the id stored by
 * newInstance. The presenter answers either through showLikes, which replaces the adapter data, or
 * through onError2, which shows a toast.
 */
package com.zalranor.detective.module.plaza.dynamiclike

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseKtFragment
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.bean.plaza.DynamicTopicResponse
import com.zalranor.detective.module.info.userinfo.userprofile.UserProfileActivity
import com.zalranor.detective.utils.EmptyLayoutUtils
import com.zalranor.detective.view.click.OnNoDoubleItemChildClickListener

import kotlinx.android.synthetic.main.fragment_dynamic_like.*

class DynamicLikeFragment : BaseKtFragment(), DynamicLikeContract.DynamicLikeView {
    // Stays 0 until loadData copies the "id" argument written by newInstance.
    private var dynamicId: Int = 0
    private var adapter: DynamicLikeAdapter? = null
    private var presenter: DynamicLikeContract.DynamicLikePresenter? = null


    companion object {
        /**
         * Stores the id under the "id" key, the same key loadData reads back.
         */
        fun newInstance(id: Int): DynamicLikeFragment {
            val bundle = Bundle().apply {
                putInt("id", id)
            }
            val fragment = DynamicLikeFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    fun getAdapter(): DynamicLikeAdapter? = adapter

    override fun initView() {
        recyclerView.layoutManager = LinearLayoutManager(getHostContext())
        recyclerView.layoutManager = LinearLayoutManager(getHostContext())
        adapter = DynamicLikeAdapter()
        adapter?.setOnItemChildClickListener(object : OnNoDoubleItemChildClickListener() {
            override fun onNoDoubleItemChildClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                // Only taps on the avatar view react; other child clicks are ignored.
                if (view.id ==R.id.iv_header) {
                    // The listener's own adapter parameter hides the field, so getAdapter() is
                    // used to reach the typed DynamicLikeAdapter whose data holds DynamicLikeItem
                    // entries.
                    val items = getAdapter()!!.data
                    val listOnly: DynamicTopicResponse.DynamicLikeItem = items!![position]
                    // The liked user's id is passed to the profile screen as a string.
                    startActivity(UserProfileActivity.createIntent(context,listOnly.id.toString()))
                }
            }
        })
        recyclerView.adapter = adapter
    }

    // The presenter constructor calls onSuccess2, so presenter is non-null before loadLikes
    // runs. The id must be read from the arguments before that call, otherwise the request goes
    // out with the default 0.
    override fun loadData() {
        DynamicLikePresenterImpl(this)
        arguments?.let {
            dynamicId = it.getInt("id")
        }
        loadLikes()
    }

    fun loadLikes() {
        presenter?.loadLikes(dynamicId)
    }

    // Returns null until onSuccess2 has stored the presenter.
    override fun getPresenter(): VoidCallback? = presenter

    override fun showLikes(dynamicLikeResponse: DynamicTopicResponse.DynamicLikeResponse) {
        val items = dynamicLikeResponse.items
        // setNewData replaces the whole list, so each response redraws it fully; the empty view
        // set next is shown when items is empty.
        adapter?.setNewData(items)
        adapter?.setEmptyView(EmptyLayoutUtils.createEmptyView(getHostContext()));
    }

    override fun onSuccess2(presenter: DynamicLikeContract.DynamicLikePresenter) {
        this.presenter = presenter
    }

    override fun onError2(apiException: ErrorHandler.ApiException2?) {
        // The exception parameter is nullable, so the toast may receive a null message.
        ToastUtils.showToast(apiException?.message)
    }

    override fun getLayoutId(): Int {
                return R.layout.fragment_dynamic_like
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
