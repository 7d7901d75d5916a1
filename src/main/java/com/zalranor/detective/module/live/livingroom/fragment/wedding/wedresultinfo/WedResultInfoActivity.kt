/*
 * Shows the results of a finished wedding for one room: gift records, counts and totals, the
 * couple's avatars and names, a ring animation and the blessings. initData creates
 * WedResultInfoPresenter and requests the result info and nest info. showWeddingInfo then asks for
 * the bless list. showNestInfo asks for bless lines, measured against the bless list's width.
 * Results come back through the View2 callbacks, and errors are shown as a toast.
 */
package com.zalranor.detective.module.live.livingroom.fragment.wedding.wedresultinfo

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.velvivik.base.utils.DisplayUtils
import com.velvivik.base.utils.ToastUtils
import com.velvivik.base.utils.device.StatusBarUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseActivity
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.response.WedNestInfoRes
import com.zalranor.detective.model.source.response.WedResultInfoRes
import com.zalranor.detective.model.source.response.WeddingBlessContainer
import com.zalranor.detective.model.source.response.WeddingInfoRes
import com.zalranor.detective.module.info.userinfo.userprofile.UserProfileActivity
import com.zalranor.detective.module.info.usernest.BlessListAdapter
import com.zalranor.detective.utils.EmptyLayoutUtils
import com.zalranor.detective.utils.image.ImageLoader
import com.zalranor.detective.utils.netease.NimClientUtils
import com.zalranor.detective.utils.refresh.doLoad
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import com.netease.nim.uikit.common.ui.widget.CommonToolBar
import kotlinx.android.synthetic.main.activity_wed_result_info.*

/**
 * 婚礼执行后页面
 */
class WedResultInfoActivity : BaseActivity(), WedResultContract.View2 {

    companion object {
        /**
         * The room id is stored under "roomId", the key initData reads back.
         */
        fun createIntent(context: Context, roomId: String): Intent {
            return Intent(context, WedResultInfoActivity::class.java).putExtra("roomId", roomId)
        }
    }

    // Stays null until setPresenter is called. Every call goes through ?., so calls made before
    // then do nothing.
    private var presenter: WedResultContract.Presenter? = null
    private var giftAdapter: GiftAdapter? = null
    private var blessAdapter: BlessListAdapter? = null
    // Falls back to "" when the intent has no roomId extra.
    private var roomId = ""

    override fun getLayoutId(): Int = R.layout.activity_wed_result_info


    override fun initView() {
        ctbToolbar.setCommonClickListener(object : CommonToolBar.CommonClickListener() {
            override fun onBack(v: View?) {
                onBackPressed()
            }
        })
    }

    override fun initData() {
        // The result is not kept here. presenter is only filled if this constructor calls
        // setPresenter, which the loads below depend on.
        WedResultInfoPresenter(this)
        roomId = intent?.getStringExtra("roomId") ?: ""
        giftAdapter = GiftAdapter(arrayListOf()).apply {
            bindToRecyclerView(rvGift)

        }
        presenter?.loadResultInfo(roomId)
        // Gives the gift area a minimum height of the real screen height minus the status bar
        // minus 280dp. For example, a 2340px screen with an 80px bar at density 3 gives 2340 − 80
        // − 840 = 1420px.
        val padding = DisplayUtils.getRealScreenHeight(this) - StatusBarUtils.getStatusBarHeight(this) - DisplayUtils.dp2px(this, 280f)
        llGift.minimumHeight = padding
        presenter?.loadNestInfo(roomId)
    }

    override fun getHostActivity(): Activity {
        return this
    }

    override fun showResultInfo(res: WedResultInfoRes) {
        giftAdapter?.setNewData(res.items)
        tvUserCount.text = res.user_cnt.toString()
        tvGiftValue.text = res.total_gift_diamond_value.toString()
        tvRedPackCnt.text = res.total_special_gift_cent_value.toString()
    }

    override fun showWeddingInfo(weddingInfoRes: WeddingInfoRes) {
        var groomName = ""
        var brideName = ""
        // Role 1 fills the left avatar and groom name, role 0 fills the right avatar and bride
        // name, and other roles are ignored. A later staff entry with the same role overwrites an
        // earlier one. If no NIM profile is found, that name stays "" in the title.
        weddingInfoRes.staffs.forEach { staff ->
            when (staff.role) {
                1 -> {
                    NimClientUtils.getUserInfo2(staff.uid.toString())?.let {
                        ImageLoader.loadCircleUrl(ivLeftAvatar, it.avatar)
                        groomName = it.name
                    }
                }

                0 -> {
                    NimClientUtils.getUserInfo2(staff.uid.toString())?.let {
                        ImageLoader.loadCircleUrl(ivRightAvatar, it.avatar)
                        brideName = it.name
                    }
                }
            }
        }
        // The bless list is requested by marriage_id, not by room id.
        presenter?.loadBlessList(weddingInfoRes.marriage_id)
        ctbToolbar.setTitle(String.format(getString(R.string.wed_name), groomName, brideName))
    }

    override fun showBlessList(blessListRes: List<WeddingBlessContainer>) {
        if (blessAdapter == null) {
            // Removes the background of the bless container.
            llBless.setBackgroundResource(0)
            BlessListAdapter(this, blessListRes.toMutableList(), false).apply {
                // Shown in place of rows when the bless list is empty.
                setEmptyView(EmptyLayoutUtils.inflateLayout(this@WedResultInfoActivity, R.layout.recyclerview_empty_bless))

                setClickListener(object : OnNoDoubleClickListener2() {
                    override fun onNoDoubleClick(view: View?) {
                        // A String tag under tag_image is passed to
                        // UserProfileActivity.createIntent. Non-String or missing tags are
                        // ignored.
                        view?.getTag(R.id.tag_image)?.let {
                            if (it is String) {
                                startActivity(UserProfileActivity.createIntent(this@WedResultInfoActivity, it))
                            }
                        }
                    }
                })
                bindToRecyclerView(rvBlessList)
            }
        } else {
            blessAdapter?.setNewData(blessListRes)
        }
    }

    override fun getContentHeight(): Int {
        // An Android view reports height 0 until it has been laid out.
        return nsvContent.height
    }

    override fun showBackground(bitmap: Bitmap) {
        // Passing resources lets the drawable scale the bitmap for the screen density.
        nsvContent.background = BitmapDrawable(resources, bitmap)
    }

    override fun showNestInfo(nestInfoRes: WedNestInfoRes) {
        sivRing.doLoad(nestInfoRes.ring.svga)
        // The bless row layout is inflated only to borrow its text Paint, so lines are measured
        // with the same text style as the rows. rvBlessList.width is 0 if the list has not been
        // laid out yet.
        val tvContent = LayoutInflater.from(this).inflate(R.layout.item_wedding_room_bless, null).findViewById<TextView>(R.id.tvContent)
        presenter?.loadBlessLines(nestInfoRes.propose_id, roomId, rvBlessList.width, tvContent.paint)
    }

    override fun setPresenter(presenter: WedResultContract.Presenter) {
        this.presenter = presenter
    }

    override fun getPresenter() = presenter

    override fun onError2(error: ErrorHandler.ApiException2?) {
        // Shows the error's message. A null error passes a null message.
        ToastUtils.showToast(error?.message)
    }

}
