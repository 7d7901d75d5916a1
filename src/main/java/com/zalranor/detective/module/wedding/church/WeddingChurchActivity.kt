/*
 * Shows the wedding church screen. It creates the presenter and adapter, then asks for church info
 * at start and on every restart. Each reply becomes an optional auction row, an optional toolbar
 * propose button and a list of labelled weddings. Taps on list rows, the auction row and the
 * propose button each lead to a profile screen or a deep link handled by router. Presenter calls
 * go through a nullable field and do nothing until initData has created the presenter.
 */
package com.zalranor.detective.module.wedding.church

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseActivity
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.response.WedChurchInfoRes
import com.zalranor.detective.module.info.userinfo.userprofile.UserProfileActivity
import com.zalranor.detective.utils.DeepLinkHandler
import com.zalranor.detective.utils.EmptyLayoutUtils
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import com.zalranor.detective.view.click.OnNoDoubleItemChildClickListener
import com.netease.nim.uikit.common.ui.widget.CommonToolBar
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper

class WeddingChurchActivity : BaseActivity(), WeddingChurchContract.View2 {

    private var presenter: WeddingChurchContract.Presenter? = null
    private var proposeUri: String? = null

    private var adapter: WeddingAdapter? = null

    private val router = DeepLinkHandler()

    /**
     * Handles child taps on a row. The bride and bridegroom avatars open that user's profile by
     * id, and the card itself follows the wedding's uri through the activity's router.
     */
    class WeddingItemChildClick(
        private val adapter: WeddingAdapter,
        private val activity: WeddingChurchActivity
    ) :
        OnNoDoubleItemChildClickListener() {
        override fun onNoDoubleItemChildClick(
            quickAdapter: BaseQuickAdapter<*, *>?,
            view: View?,
            i: Int
        ) {
            // Positions at or past itemCount are ignored before the item is taken with a non-null
            // assertion.
            if (i < adapter.itemCount) {
                val currentWedding = adapter.getItem(i)!!
                when (view?.id) {
                    R.id.ivBride -> {
                        activity.startActivity(
                            UserProfileActivity.createIntent(
                                activity, currentWedding.wedding.bride.id
                            )
                        )
                    }
                    R.id.ivBridegroom -> {
                        activity.startActivity(
                            UserProfileActivity.createIntent(
                                activity, currentWedding.wedding.bridegroom.id
                            )
                        )
                    }
                    R.id.clWedding -> {
                        activity.router.handleUri(currentWedding.wedding.uri, activity)
                    }
                }
            }
        }
    }

    override fun initView() {
        findViewById<CommonToolBar>(R.id.ctbToolbar).setCommonClickListener(object :
            CommonToolBar.CommonClickListener() {
            override fun onBack(view: View?) {
                onBackPressed()
            }

            override fun onRightTextAction(view: View?) {
                super.onRightTextAction(view)
                // This fetches church info again. The reply goes to showProposeInfo, which follows
                // the propose uri.
                presenter?.propose()
            }
        })

        findViewById<RecyclerView>(R.id.rvWeddings).let {
            OverScrollDecoratorHelper.setUpOverScroll(it, 0)
        }
    }

    override fun initData() {
        // The constructor calls setPresenter on this view, so the new instance does not need to be
        // stored here.
        WeddingChurchPresenter(this)
        adapter = WeddingAdapter(mutableListOf()).also {
            it.bindToRecyclerView(findViewById<RecyclerView>(R.id.rvWeddings))
            it.setOnItemChildClickListener(WeddingItemChildClick(it, this))
        }
        // This runs after the adapter is bound, so the asynchronous reply finds an adapter to
        // fill.
        presenter?.refresh()
    }

    override fun getLayoutId() = R.layout.activity_wedding_church

    override fun setPresenter(presenter: WeddingChurchContract.Presenter?) {
        this.presenter = presenter
    }

    /**
     * Presenter extends VoidCallback, so it is returned directly. It is null until initData has
     * run.
     */
    override fun getPresenter(): VoidCallback? {
        return presenter
    }

    override fun onError2(e: ErrorHandler.ApiException2?) {
        ToastUtils.showToast(e?.message)
    }

    override fun showWeddingInfo(info: WedChurchInfoRes) {
        // With no auction the row is hidden. Otherwise each reply sets a new click listener, so a
        // tap follows the auction uri from the latest reply.
        if (info.auction == null) {
            findViewById<LinearLayout>(R.id.llAuction).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.llAuction).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvAuction).text = info.auction.name
            findViewById<LinearLayout>(R.id.llAuction).setOnClickListener(object :
                OnNoDoubleClickListener2() {
                override fun onNoDoubleClick(v: View?) {
                    router.handleUri(info.auction.uri, this@WeddingChurchActivity)
                }
            })
        }
        // If a reply has no propose, the toolbar text from an earlier reply stays in place.
        info.propose?.let {
            findViewById<CommonToolBar>(R.id.ctbToolbar).setRightAction(it.btn_title)
            proposeUri = it.uri
        }
        // Rows go in this order: century, mine, then recent. Only the first recent wedding carries
        // a label. For example, a century wedding, no mine and three recent weddings give four
        // rows labelled 世纪婚礼, 近期婚礼, none and none.
        val data = mutableListOf<WeddingItem>()
        info.weddings.century?.let {
            data.add(WeddingItem(it, "世纪婚礼"))
        }
        info.weddings.mine?.let {
            data.add(WeddingItem(it, "我的婚礼"))
        }
        info.weddings.recent?.forEachIndexed { index, it ->
            if (index == 0) {
                data.add(WeddingItem(it, "近期婚礼"))
            } else {
                data.add(WeddingItem(it))
            }
        }
        adapter?.setNewData(data)
        // The empty placeholder is installed only when the adapter counts no empty view.
        if (adapter?.emptyViewCount == 0) {
            adapter?.setEmptyView(EmptyLayoutUtils.createEmptyView(this))
        }
    }

    override fun showProposeInfo(info: WedChurchInfoRes) {
        info.propose?.let {
            router.handleUri(it.uri, this)
        }
    }

    /**
     * Reloads each time the screen comes back from being stopped, so changes made on screens
     * opened from here are shown.
     */
    override fun onRestart() {
        super.onRestart()
        presenter?.refresh()
    }

    companion object {

        fun createIntent(context: Context): Intent =
            Intent(context, WeddingChurchActivity::class.java)
    }

}
