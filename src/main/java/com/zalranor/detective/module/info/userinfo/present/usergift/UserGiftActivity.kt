/*
 * Shows a user's gift wall as a three-column grid with an owned/total counter. initData creates
 * the presenter, which hands itself back through onSuccess2. It then sets up an empty adapter,
 * picks the toolbar title by comparing the target uid with the signed-in user, and asks the
 * presenter to load. The presenter later calls showGifts with the result, while onError2 is the
 * callback that turns a failure into a toast. Only the signed-in user's own wall gets the right
 * toolbar action that opens the gift record screen.
 */
package com.zalranor.detective.module.info.userinfo.present.usergift

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.velvivik.base.UserPreferences
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseActivity
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.response.GiftWallItem
import com.zalranor.detective.model.source.response.GiftWallResponse
import com.zalranor.detective.module.info.userinfo.present.giftrecord.GiftRecordActivity
import com.zalranor.detective.utils.refresh.showToast
import com.netease.nim.uikit.common.ui.widget.CommonToolBar
import kotlinx.android.synthetic.main.activity_user_gift.*

/**
 * Gift wall of a user.
 */
class UserGiftActivity : BaseActivity(), UserGiftContract.View2 {
    companion object {
        fun createIntent(context: Context, uid: String): Intent {
            val intent = Intent(context, UserGiftActivity::class.java)
            intent.putExtra("uid", uid)
            return intent
        }
    }

    private var mPresenter: UserGiftContract.Presenter? = null
    private var adapter: GiftWallAdapter? = null
    private var isSelf = false
    private var uid = ""

    override fun initView() {
        ctbToolbar.setCommonClickListener(object : CommonToolBar.CommonClickListener() {
            override fun onBack(v: View?) {
                onBackPressed()
            }

            // This action is added only when initData sees the user's own wall, so other users'
            // walls never trigger it.
            override fun onRightTextAction(v: View?) {
                super.onRightTextAction(v)
                startActivity(GiftRecordActivity.createIntent(this@UserGiftActivity))
            }
        })
        rvGiftWall.layoutManager = GridLayoutManager(this, 3)
    }

    override fun initData() {
        // The presenter constructor calls onSuccess2, which fills mPresenter before loadGifts
        // runs below.
        UserGiftPresenter(this)
        val list = mutableListOf<GiftWallItem>()
        adapter = GiftWallAdapter(list)
        adapter!!.bindToRecyclerView(rvGiftWall)
        // A missing uid extra becomes an empty string rather than null, so the title comparison
        // and the load still run with it.
        val targetUid = intent.getStringExtra("uid") ?: ""
        val isCurrentUser = targetUid == UserPreferences.getInstance().userId
        ctbToolbar.setTitle(if (isCurrentUser) getString(R.string.my_gift) else getString(R.string.TA_gift))
        isSelf = isCurrentUser
        if (isSelf) ctbToolbar.setRightAction(getString(R.string.gift_record))
        mPresenter?.loadGifts(targetUid)
    }

    // Replaces the grid contents and rebuilds the counter. For example, 12 items of which 5 have a
    // count above 0 give "(5/12)", with only the 5 tinted.
    override fun showGifts(giftWallResponse: GiftWallResponse) {
        adapter?.setNewData(giftWallResponse.items)
        val count = giftWallResponse.items.count { it.count > 0 }
        val string = SpannableStringBuilder("(")
        val spanCount = SpannableString(count.toString())
        spanCount.setSpan(
            ForegroundColorSpan(Color.parseColor("#99ffffff")),
            0,
            spanCount.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        string.append(spanCount)
        string.append("/${giftWallResponse.items.size})")
        tvGiftProgress.text = string
    }

    // Returns whatever onSuccess2 stored, so it stays null until the presenter has been
    // constructed.
    override fun getPresenter(): VoidCallback? = mPresenter

    override fun onSuccess2(presenter: UserGiftContract.Presenter?) {
        mPresenter = presenter
    }

    override fun onError2(e: ErrorHandler.ApiException2?) {
        // A null exception or a null message is ignored and shows no toast.
        e?.message?.let { it.showToast() }
    }


    override fun getLayoutId(): Int = R.layout.activity_user_gift
}
