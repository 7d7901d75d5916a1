/*
 * Shows the VIP privilege area. initView wires the playbook link, an initially empty list adapter
 * and a scroll listener. loadData then builds VipPrefecturePresenter, which registers itself here
 * through onSuccess2 and requests the data. The response lands in showPrefecture, which fills the
 * title, the link text and the list. Errors show as a toast through onError2. getPresenter returns
 * null until loadData has run.
 */
package com.zalranor.detective.module.info.bigvip.vipprefecture

import android.view.View
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseKtFragment
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.response.PlaybookFreeItem
import com.zalranor.detective.model.source.response.VipRightsTwoResponse
import com.zalranor.detective.module.info.bigvip.vippage.BigVipPageActivity
import com.zalranor.detective.module.playbook.playbookdetail.PlayBookDetailActivity
import com.zalranor.detective.module.playbook.playbookfilter.PlaybookFilterActivity
import com.zalranor.detective.view.StrokeTextView
import com.zalranor.detective.view.click.OnNoDoubleClickListener2

class BigVipPrefectureFragment : BaseKtFragment(), BigVipPrefectureContract.View2 {

    companion object {
        fun newInstance() = BigVipPrefectureFragment().apply {

        }
    }

    private var adapter: VipPlayFreelyAdapter? = null
    private var presenter: BigVipPrefectureContract.Presenter? = null
    override fun getLayoutId() = R.layout.fragemnt_bigvip_prefecture


    override fun initView() {
        requireView().findViewById<TextView>(R.id.tvGotoPlaybook).setOnClickListener(clickListener)

        // The list starts empty and is replaced once showPrefecture calls setNewData.
        val list = mutableListOf<PlaybookFreeItem>()
        adapter = VipPlayFreelyAdapter(list)
        adapter?.bindToRecyclerView(requireView().findViewById(R.id.rvPlayFreely))
        // The lambda's adapter parameter shadows the field, so getItem reads from the clicked
        // adapter itself.
        adapter?.setOnItemClickListener { adapter, view, position ->
            val info = adapter.getItem(position)
            // The type check also rejects a null item, so only real entries open the detail
            // screen, keyed by playbook_id as a string.
            if (info is PlaybookFreeItem) {
                startActivity(
                    PlayBookDetailActivity.createIntent(
                        activity,
                        info.playbook_id.toString()
                    )
                )
            }
        }

        // Scrolling down hides the host activity's buy bar and scrolling up or
        // staying put shows it; nothing happens when the host is not BigVipPageActivity.
        requireView().findViewById<NestedScrollView>(R.id.ntsView).setOnScrollChangeListener { v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int ->
            val activity = myContext as? BigVipPageActivity
            if (scrollY > oldScrollY) {//向下滑动
                activity?.setBuyVipVisible(false)
            } else
                activity?.setBuyVipVisible(true)
        }
    }

    /**
     * A single listener is registered on tvGotoPlaybook only, and the when on the view id ignores
     * any other id.
     */
    private val clickListener = object : OnNoDoubleClickListener2() {
        override fun onNoDoubleClick(view: View?) {
            when (view?.id) {
                R.id.tvGotoPlaybook -> {
                    // The "cent" argument is passed to PlaybookFilterActivity unchanged.
                    val intent = PlaybookFilterActivity.newIntent(myContext, "cent")
                    startActivity(intent)
                }
            }
        }
    }

    /**
     * The presenter assigns itself through onSuccess2 in its constructor, which is why the
     * result is not stored here and presenter is set before loadData runs.
     */
    override fun loadData() {
        VipPrefecturePresenter(this)
        presenter?.loadData()
    }

    override fun getPresenter(): VoidCallback? {
        return presenter
    }

    override fun showPrefecture(res: VipRightsTwoResponse) {
        // Both texts come from gold_playbook_free. For a title "A" and a desc "B", the screen
        // shows "· A" and "B >".
        requireView().findViewById<StrokeTextView>(R.id.tvPlayFreely).text =
            "· " + res.gold_playbook_free.title
        requireView().findViewById<TextView>(R.id.tvGotoPlaybook).text =
            res.gold_playbook_free.desc + " >"

        // This swaps the adapter's whole data set for the server list.
        adapter?.setNewData(res.gold_playbook_free.list)
    }

    override fun onSuccess2(presenter: BigVipPrefectureContract.Presenter) {
        this.presenter = presenter
    }

    override fun onError2(e: ErrorHandler.ApiException2?) {
        // If e is null, null is passed as the toast message.
        ToastUtils.showToast(e?.message)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
