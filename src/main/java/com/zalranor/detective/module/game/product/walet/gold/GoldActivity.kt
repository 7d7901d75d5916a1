/*
 * Shows the gold balance and a three-column grid of props that can be bought with gold, and lets
 * the user confirm a purchase. initData builds a GoldPresenterImpl, whose constructor hands itself
 * back through onSuccess2, then installs the adapter and asks the presenter for the user info and
 * the prop list. Results come back through showUserInfo, showProps and showConvertSuccess, and
 * failures through onError2 as a toast. A successful purchase reloads the user info a second later
 * so the balance updates, while the records link, task footer and event link open other screens.
 */
package com.zalranor.detective.module.game.product.walet.gold

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvivik.base.ApiUrls
import com.velvivik.base.utils.AnalyticsTracker
import com.velvivik.base.utils.StringHelper
import com.velvivik.base.utils.ToastUtils
import com.velvivik.base.utils.device.StatusBarUtils
import com.velvivik.base.view.drawable.DrawableUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseActivity
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.callback.DialogButtonListener
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.bean.PropPurchaseBean
import com.zalranor.detective.model.source.response.BaseResponse
import com.zalranor.detective.model.source.response.PropListResponse
import com.zalranor.detective.model.source.response.UserDetailInfoResponse
import com.zalranor.detective.module.info.task.tasklist.TaskListActivity
import com.zalranor.detective.module.playbook.playBookListPage.CommonWebViewActivity
import com.zalranor.detective.utils.DeepLinkHandler
import com.zalranor.detective.utils.DialogUtils2
import com.zalranor.detective.utils.image.ImageLoader
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener
import com.netease.nim.uikit.common.ui.widget.CommonToolBar
import com.robinhood.ticker.TickerUtils
import kotlinx.android.synthetic.main.activity_gold.*
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper

/**
 * 金币充值
 */
class GoldActivity : BaseActivity(), GoldContract.GoldView {

    /**
     * Set only through onSuccess2, so it stays null until initData builds GoldPresenterImpl; every
     * call on it is null-safe, so a call made earlier is silently skipped.
     */
    private var presenter: GoldContract.Presenter? = null
    /**
     * Created in setupAdapter; showProps writes into it, so it must exist before the prop list
     * arrives.
     */
    var goldsAdapter: GoldsAdapter? = null
        private set

    /**
     * Gives the base class the presenter as a VoidCallback; this returns null before initData has
     * run.
     */
    override fun getPresenter(): VoidCallback? {
        return providePresenter()
    }

    /**
     * Called from the GoldPresenterImpl constructor, which is the only way the activity gets its
     * presenter.
     */
    override fun onSuccess2(t: GoldContract.Presenter?) {
        this.presenter = t
    }

    protected fun providePresenter(): GoldContract.Presenter? {
        return presenter
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_gold
    }

    /**
     * Shows the cent field as the balance on the ticker view set up in initView, replacing the
     * previous number.
     */
    override fun showUserInfo(userDetailInfoResponse: UserDetailInfoResponse) {
        tvMyGolds.text = userDetailInfoResponse.cent.toString()
    }

    /**
     * Reports any failed request to the user as a toast carrying the exception message.
     */
    override fun onError2(exception: ErrorHandler.ApiException2?) {
        ToastUtils.showToast(exception?.message)
    }

    override fun setupStatusBar() {
        StatusBarUtils.setStatusBar(this, findViewById<View>(R.id.appbar_layout))
    }

    override fun initView() {
        ctbToolbar.setCommonClickListener(object : CommonToolBar.CommonClickListener() {
            override fun onBack(v: View) {
                onBackPressed()
            }
        })
        OverScrollDecoratorHelper.setUpStaticOverScroll(rvGolds, 0)
        // Three props per row.
        rvGolds.layoutManager = GridLayoutManager(this, 3)
        tvGoldEvent.background = DrawableUtils.getDrawable(this, R.drawable.bg_radius_19_solid_1a1a1a)
        // Opens the gold event through the in-app deep link handler, with the entry source in the
        // link's query.
        tvGoldEvent.setOnClickListener {
            DeepLinkHandler().handleUri("bbdzt://luckybox?enter_from=金币充值_金币活动",this@GoldActivity)

        }
        // Limits the ticker to digits before the first value is set; the balance reads 0 until
        // loadUserInfo answers.
        tvMyGolds.setCharacterLists(TickerUtils.provideNumberList())
        tvMyGolds.text = "0"

        tvGoldsRecords.setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View?) {
                // Opens the gold records web page inside CommonWebViewActivity.
                startActivity(CommonWebViewActivity.newIntent(this@GoldActivity, ApiUrls.getWebUrl("/mobile/gold/records")))
            }
        })
    }


    /**
     * Order matters here: the presenter must be built first so that presenter is set, and the
     * adapter must be installed before loadProps can deliver items.
     */
    override fun initData() {
        GoldPresenterImpl(this)

        // enterFrom is written by newIntent; when the extra is missing, null is passed on.
        AnalyticsTracker.trackPageVisit("金币充值",intent?.getStringExtra("enterFrom"))
        setupAdapter()

        presenter?.loadUserInfo()
        presenter?.loadProps()
    }

    /**
     * Starts with an empty list plus a footer that opens the task list, so the footer is shown
     * even before any props load.
     */
    private fun setupAdapter() {
        goldsAdapter = GoldsAdapter(ArrayList())

        val footView = LayoutInflater.from(this).inflate(R.layout.foot_gold_list, null)
        footView.findViewById<View>(R.id.tvTaskGolds).setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View?) {
                startActivity(TaskListActivity.createIntent(this@GoldActivity))
            }
        })
        goldsAdapter?.addFooterView(footView)
        rvGolds.adapter = goldsAdapter
        // Each tap asks for confirmation first; only the right button sends a purchase.
        goldsAdapter?.setOnItemClickListener(object : OnNoDoubleItemClickListener() {
            override fun onNoDoubleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                //兑换道具
                val purchaseBean = goldsAdapter?.getItem(position)

                // The message joins the tapped item's cost and name between localized pieces, so a
                // cost of 50 and a name X put 50 and X into the question.
                DialogUtils2.showMessageDialog(this@GoldActivity, StringHelper.getResourceString(R.string.conversion_gold),
                        getString(R.string.whether_cost) + purchaseBean?.cost + StringHelper.getResourceString(R.string.diamond_conversion) + purchaseBean?.name + "？",
                        StringHelper.getResourceString(R.string.Give_up_for), getString(R.string.Confirm_the_change), object : DialogButtonListener {
                    override fun onLeftClick(dialog: Dialog?, v: View?): Boolean {
                        return false
                    }

                    // Sends only the prop id; the outcome comes back through showConvertSuccess or
                    // onError2.
                    override fun onRightClick(dialog: Dialog?, v: View?): Boolean {
                        val purchasePropBean = PropPurchaseBean()
                        purchasePropBean.prop_id = purchaseBean?.id
                        presenter?.purchaseProp(purchasePropBean)
                        return false
                    }
                })
            }

        })
    }

    /**
     * Replaces the whole list with the received items.
     */
    override fun showProps(propListResponse: PropListResponse) {
        goldsAdapter?.setNewData(propListResponse.items)
    }

    override fun showConvertSuccess(response: BaseResponse) {
        ToastUtils.showToast(StringHelper.getResourceString(R.string.gold_conversion_success))

        // Waits 1000 ms, posted on tvMyGolds, before reloading the user info so the new balance
        // reaches the ticker.
        tvMyGolds.postDelayed({
            presenter?.loadUserInfo()
        }, 1000)
    }

    /**
     * Binds each prop to item_gold_purchase: the image loaded from its url, its name, and its cost
     * as text.
     */
    class GoldsAdapter(data: MutableList<PropListResponse.ItemsBean>) : BaseQuickAdapter<PropListResponse.ItemsBean, BaseViewHolder>(R.layout.item_gold_purchase, data) {

        override fun convert(helper: BaseViewHolder, item: PropListResponse.ItemsBean) {
            convertItem(helper, item)
        }

        protected fun convertItem(helper: BaseViewHolder, item: PropListResponse.ItemsBean) {
            val ivGold = helper.getView<ImageView>(R.id.iv_gold)
            ImageLoader.loadUrl(ivGold, item.image)

            helper.setText(R.id.tv_golds, item.name)
            helper.setText(R.id.tv_golds_price, item.cost.toString())
        }
    }

    companion object {
        /**
         * initData reads the enterFrom extra back for the page-visit record, so the key must stay
         * the same on both sides.
         */
        fun newIntent(context: Context, enterFrom: String?): Intent {
            val intent = Intent(context, GoldActivity::class.java)
            intent.putExtra("enterFrom",enterFrom)
            return intent
        }
    }

}
