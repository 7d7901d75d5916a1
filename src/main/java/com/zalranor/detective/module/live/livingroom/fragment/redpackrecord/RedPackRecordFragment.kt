/*
 * Shows, as a centered dialog, who took shares of one red pack in a live room and who sent it. The
 * ids come from the arguments set by newInstance. loadData builds the presenter, which registers
 * itself through setPresenter, then starts both requests and wires up the list. Results return to
 * showRecords and showDetail, and tapping a row or the owner's avatar opens that user's profile.
 */
package com.zalranor.detective.module.live.livingroom.fragment.redpackrecord

import android.os.Bundle
import android.view.Gravity
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.velvivik.base.utils.DisplayUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseKTDialogFragment
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.response.RedPackEndResponse
import com.zalranor.detective.model.source.response.RedPackItemDetailResponse
import com.zalranor.detective.module.info.userinfo.userprofile.UserProfileActivity
import com.zalranor.detective.view.CommonHeaderView
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener

/**
 * 直播间 - 红包记录
 */
class RedPackRecordFragment : BaseKTDialogFragment(), RedPackRecordContract.View2 {

    /**
     * Set only from the presenter's init through setPresenter, so it stays null until loadData
     * runs.
     */
    private var presenter: RedPackRecordContract.Presenter? = null

    private var redPackId: String = ""
    private var roomId: String = ""

    /**
     * Built with an empty list so it exists before any view, and showRecords swaps in the loaded
     * data.
     */
    private val adapter = RecordAdapter(mutableListOf())

    companion object {

        // The keys written here must match the ones loadData reads back.
        fun newInstance(roomId: String, redPackId: String): RedPackRecordFragment {
            val fragment = RedPackRecordFragment()
            val bundle = Bundle()
            bundle.putString("roomId", roomId)
            bundle.putString("redPackId", redPackId)
            fragment.arguments = bundle
            return fragment
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.common_popup)
    }

    override fun onStart() {
        super.onStart()
        val window = dialog?.window
        window?.attributes?.gravity = Gravity.CENTER
        window?.setWindowAnimations(R.style.SlideDownAnim)
        // Sizes the dialog window from 255dp and 480dp, converted to pixels for the current
        // screen.
        setWindowStyle(window, DisplayUtils.dp2px(safeContext, 255f), DisplayUtils.dp2px(safeContext, 480f))
    }

    override fun getLayoutId(): Int = R.layout.fragment_red_pack_record

    override fun loadData() {
        // The result is not kept here, because the constructor calls setPresenter. This line must
        // run before the two loads, or presenter is still null and both calls are skipped.
        RedPackRecordPresenter(this)
        // A missing argument becomes an empty string rather than null.
        redPackId = arguments!!.getString("redPackId") ?: ""
        roomId = arguments!!.getString("roomId") ?: ""
        presenter?.loadRecords(roomId, redPackId)
        presenter?.loadDetail(roomId,redPackId)

        adapter.bindToRecyclerView(requireView().findViewById(R.id.rvRecords))
        adapter.setOnItemClickListener(object : OnNoDoubleItemClickListener() {
            override fun onNoDoubleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                // Reads the item from the fragment's adapter, not from the listener's parameter,
                // and opens the profile of that row's user.
                val data = this@RedPackRecordFragment.adapter.getItem(position)!!
                startActivity(UserProfileActivity.createIntent(activity, data.user.id))
            }
        })

    }

    /**
     * The presenter is handed back as a VoidCallback; its dispose disposes the pending
     * requests.
     */
    override fun getPresenter(): VoidCallback? = presenter

    override fun showDetail(detailResponse: RedPackItemDetailResponse) {
        // The click listener is replaced on each call, so the avatar opens the profile of the
        // owner from the latest detail.
        requireView().findViewById<CommonHeaderView>(R.id.chvOwnerAvatar).setAvatar(detailResponse.user.avatar, "")
        requireView().findViewById<CommonHeaderView>(R.id.chvOwnerAvatar).setOnClickListener(object :OnNoDoubleClickListener2(){
            override fun onNoDoubleClick(view: View?) {
                startActivity(UserProfileActivity.createIntent(activity, detailResponse.user.id))
            }
        })
    }

    override fun showRecords(list: List<RedPackEndResponse>) {
        adapter.setNewData(list)
    }

    override fun setPresenter(presenter: RedPackRecordContract.Presenter?) {
        this.presenter = presenter
    }

}
