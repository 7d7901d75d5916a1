/*
 * Lists the relation applies sent to the user and sends an agreement when a row's agree button is
 * tapped. initData creates the presenter and asks it for the list, which showApplies puts in the
 * adapter. An agreement carries the row's relation id, the sender's id and the type from the
 * intent. onApplyAgreed removes that row when the presenter reports the agreement.
 */
package com.zalranor.detective.module.info.userinfo.friendshipapply

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseActivity
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.bean.RelationApplyBean
import com.zalranor.detective.model.source.response.RelationApplyItem
import com.zalranor.detective.model.source.response.RelationApplyResponse
import com.zalranor.detective.utils.image.ImageLoader
import com.netease.nim.uikit.common.ui.widget.CommonToolBar
import kotlinx.android.synthetic.main.activity_relation_apply.*

/**
 * 关系申请: who asked the user for a relation, with their message; agreeing applies back.
 */
class RelationApplyActivity : BaseActivity(), RelationApplyContract.RelationApplyView {

    companion object {
        private const val EXTRA_TYPE = "type"

        /** type goes into the agreeing request as RelationApplyBean.type (2: an apply). */
        @JvmStatic
        fun newIntent(context: Context, type: Int): Intent {
            return Intent(context, RelationApplyActivity::class.java).putExtra(EXTRA_TYPE, type)
        }
    }

    // Filled only by onSuccess2; while it is null, loading and agreeing are silently skipped.
    private var presenter: RelationApplyContract.RelationApplyPresenter? = null
    // Created with the activity and bound to rvApplies in initView.
    private val adapter = ApplyAdapter()

    override fun getLayoutId(): Int {
        return R.layout.activity_relation_apply
    }

    override fun initView() {
        ctbToolbar.setTitle(getString(R.string.relation_apply))
        ctbToolbar.setCommonClickListener(object : CommonToolBar.CommonClickListener() {
            override fun onBack(v: View?) {
                onBackPressed()
            }
        })
        adapter.bindToRecyclerView(rvApplies)
        // Only tvAgree is registered as a child click view in convert, so every child click here
        // is an agreement.
        adapter.setOnItemChildClickListener { _, _, position ->
            val item = adapter.getItem(position) ?: return@setOnItemChildClickListener
            presenter?.agreeApply(RelationApplyBean().apply {
                relation_id = item.relation_id.toLong()
                friend_uid = item.user.id
                // Falls back to 2 when the intent has no type extra.
                type = intent.getIntExtra(EXTRA_TYPE, 2)
            }, item)
        }
    }

    override fun initData() {
        RelationApplyPresenterImpl(this)
        // This reads the field, so the list loads only if onSuccess2 ran during the constructor
        // call above.
        presenter?.loadApplies()
    }

    override fun getPresenter(): VoidCallback? {
        return presenter
    }

    override fun onSuccess2(result: RelationApplyContract.RelationApplyPresenter?) {
        presenter = result
    }

    override fun onError2(exception: ErrorHandler.ApiException2?) {
        ToastUtils.showToast(exception?.message)
    }

    override fun showApplies(response: RelationApplyResponse) {
        adapter.setNewData(response.items)
    }

    override fun onApplyAgreed(item: RelationApplyItem) {
        // The row is found by equality with the agreed item, so the right row is removed even if
        // the list changed meanwhile; -1 leaves the list as it is.
        val position = adapter.data.indexOf(item)
        if (position >= 0) adapter.remove(position)
    }

    class ApplyAdapter : BaseQuickAdapter<RelationApplyItem, BaseViewHolder>(R.layout.item_relation_apply) {
        override fun convert(helper: BaseViewHolder, item: RelationApplyItem) {
            ImageLoader.loadUrl(helper.getView<ImageView>(R.id.ivAvatar), item.user.avatar)
            // A null message shows as empty text.
            helper.setText(R.id.tvNickname, item.user.nickname)
                    .setText(R.id.tvContent, item.content)
                    .setText(R.id.tvMsg, item.msg ?: "")
                    .setText(R.id.tvTime, item.created_at)
            // Makes the agree button report through the child click listener set in initView.
            helper.addOnClickListener(R.id.tvAgree)
        }
    }
}
