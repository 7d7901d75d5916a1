package com.zalranor.detective.module.game.ranklist.relationrank

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zalranor.detective.R
import com.zalranor.detective.module.info.userinfo.userprofile.UserProfileActivity
import com.zalranor.detective.view.click.OnNoDoubleItemChildClickListener

/**
 * Routes avatar taps in the non-header rows of the relation ranking to the profile of the tapped
 * pair's first or second user, using the fragment to start the activity. The item is read from the
 * adapter passed at construction, not from the adapter argument of the callback. A missing item,
 * or a tap on any other child view, does nothing.
 */
class RelationRankItemChildClickListener(private val adapter: RankAdapter, private val context: RelationRankFragment) :
    OnNoDoubleItemChildClickListener() {
    override fun onNoDoubleItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
        val item = this.adapter.getItem(position)
        when (view?.id) {
            R.id.iv_avatar_first -> {
                item?.let {
                    val intent = UserProfileActivity.createIntent(context.activity, it.user1.id)
                    context.startActivity(intent)
                }
            }
            R.id.iv_avatar_second -> {
                item?.let {
                    val intent = UserProfileActivity.createIntent(context.activity, it.user2.id)
                    context.startActivity(intent)
                }
            }
        }
    }
}
