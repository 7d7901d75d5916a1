/*
 * Runs the prop mall screen: a category strip, a grid of recommended props and the user's two
 * balances, all filled by a presenter through the view callbacks. initData builds both adapters
 * before asking the presenter for categories, user info and recommendations, so each show callback
 * has an adapter to fill. Tapping a prop either asks the presenter for a cosplay preview or opens
 * a preview dialog directly. The dialog's buy and present callbacks are routed by prop type and
 * category to the matching purchase call. Presenting a cosplay goes through a contact picker, with
 * the prop id and duration held in fields until its result returns.
 */
package com.zalranor.detective.module.game.product.propmall

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import com.blankj.utilcode.util.ClickUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.velvivik.base.UserPreferences
import com.velvivik.base.utils.AnalyticsTracker
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseActivity
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.base.BasePresenter
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.bean.PropPurchaseBean
import com.zalranor.detective.model.source.bean.PurchaseCosplayBean
import com.zalranor.detective.model.source.bean.PurchaseLiveBgBean
import com.zalranor.detective.model.source.bean.PurchaseReadBgBean
import com.zalranor.detective.model.source.bean.UserSalepackBean
import com.zalranor.detective.model.source.response.CosplayPreviewResponse
import com.zalranor.detective.model.source.response.MallPropRecItem
import com.zalranor.detective.model.source.response.PropCateRes
import com.zalranor.detective.model.source.response.UserDetailInfoResponse
import com.zalranor.detective.module.game.product.mypackage.MyPackageActivity
import com.zalranor.detective.module.game.product.prop.PropActivity
import com.zalranor.detective.module.game.product.prop.proppurchase.PropDetailBean
import com.zalranor.detective.module.game.product.prop.proppurchase.PropPreviewDialog
import com.zalranor.detective.module.game.product.prop.proppurchase.PropPurchaseListener
import com.zalranor.detective.module.game.product.propcollection.PropCollectionActivity
import com.zalranor.detective.module.game.product.propdetail.PropDetailActivity
import com.zalranor.detective.module.game.product.walet.ProductActivity
import com.zalranor.detective.module.game.product.walet.gold.GoldActivity
import com.zalranor.detective.module.info.netease.contactlist.ContactListActivity
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener
import com.netease.nim.uikit.common.ui.widget.CommonToolBar
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.mmkv.MMKV
import kotlinx.android.synthetic.main.activity_prop_mall.*
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper

/**
 *
 *道具商城
 */
class PropMallActivity : BaseActivity(), PropMallContract.View2 {
    companion object {
        /**
         * The intent carries no extras.
         */
        fun newIntent(context: Context): Intent {
            val intent = Intent(context, PropMallActivity::class.java)

            return intent
        }
    }

    /**
     * Stays null until setPresenter runs; every use goes through ?., so calls made before that do
     * nothing.
     */
    private var presenter: PropMallContract.Presenter? = null
    private var cateAdapter: PropMallCateAdapter? = null
    private var propAdapter: MallPropAdapter? = null
    /**
     * These hold the prop and duration chosen for a present between starting the contact picker
     * and handling its result in onActivityResult.
     */
    private var propId: String? = null
    private var duration: Int? = null

    fun getPropMallPresenter(): PropMallContract.Presenter? {
        return presenter
    }

    override fun initView() {
        ctbToolbar.setCommonClickListener(object : CommonToolBar.CommonClickListener() {
            override fun onBack(v: View?) {
                onBackPressed()
            }

            override fun onRightTextAction(v: View?) {
                super.onRightTextAction(v)
                startActivity(MyPackageActivity.newIntent(this@PropMallActivity))
            }


        })
        // One listener serves all three entries and dispatches by view id; a null view maps to -1
        // and matches no branch.
        val onClickListener: View.OnClickListener = object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View?) {
                val id = v?.id ?: -1
                when (id) {
                    R.id.llUserGold -> {
                        startActivity(GoldActivity.newIntent(this@PropMallActivity, "道具商城_金币充值"))
                    }
                    R.id.llCollection -> {
                        //我的道具收藏
                        startActivity(PropCollectionActivity.createIntent(this@PropMallActivity))
                    }
                    R.id.llUserDiamond -> {
                        startActivity(ProductActivity.createIntent(this@PropMallActivity, "道具商城_钻石充值"))
                    }

                }
            }


        }
        llUserDiamond.setOnClickListener(onClickListener)
        llUserGold.setOnClickListener(onClickListener)
        llCollection.setOnClickListener(onClickListener)
        ClickUtils.applyPressedViewScale(llUserGold, llUserDiamond, llCollection)

        // Pull-to-refresh and load-more are both off, so the lists change only through the
        // presenter calls in initData and showMessage.
        refreshLayout.setEnableRefresh(false)
        refreshLayout.setEnableLoadMore(false)

    }

    fun getCateAdapter(): PropMallCateAdapter? {
        return cateAdapter
    }

    fun getPropAdapter(): MallPropAdapter? {
        return propAdapter
    }

    override fun initData() {
        // The new presenter is not kept here; the field is filled only when setPresenter is
        // called.
        PropMallPresenter(this)
        // The collection entry shows only when the stored flag equals 1; a missing key or an
        // unavailable store hides it.
        if (MMKV.defaultMMKV()?.decodeInt("cos_outfit_collect_enter") == 1) {
            llCollection.visibility = View.VISIBLE
        } else {
            llCollection.visibility = View.GONE
        }
        // The adapters must exist before the loads start, since showPropCates and showRecProps
        // fill them and skip the update while they are null.
        initCateList()
        initPropList()
        presenter?.loadPropCategories()
        loadMyInfo()
        presenter?.initData()

    }

    private fun loadMyInfo() {
        presenter?.loadMyInfo()
    }

    /**
     * The coin count goes to the diamond label and the cent count to the gold label.
     */
    override fun showUserDetail(detail: UserDetailInfoResponse) {
        tvUserDiamond.text = detail.coin.toString()
        tvUserGold.text = detail.cent.toString()
    }

    override fun showPropCates(res: PropCateRes) {
        cateAdapter?.setNewData(res.items)
    }

    private fun initPropList() {
        val mAdapter = MallPropAdapter(arrayListOf())
        mAdapter.bindToRecyclerView(rvNewProps)
        propAdapter = mAdapter
        propAdapter?.setOnItemClickListener(object : OnNoDoubleItemClickListener() {
            override fun onNoDoubleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                // Rows without a nested item, such as headers, ignore the tap. Cosplay props
                // outside category 11 ask the presenter for preview data, and every other prop
                // opens the dialog at once with no preview response.
                propAdapter?.getItem(position)?.let {
                    it.item?.let { item ->
                        if ("cosplay" == item.prop_type && item.cate != 11) {
                            getPropMallPresenter()?.previewCosplay(item.id, item.cate, item)
                        } else {
                            showCosplayPreview(item, null)
                        }

                    }
                }

            }
        })
    }

    override fun showCosplayPreview(item: MallPropRecItem, response: CosplayPreviewResponse?) {
        // Category 12 always uses the item's vap regardless of the response. Without a response
        // the item image is used; with one, a non-empty gif wins over the response image.
        val imageUrl = if (item.cate == 12) {
            item.vap
        } else if (response == null) {
            item.image
        } else {
            if (TextUtils.isEmpty(response.gif)) {
                response.image
            } else {
                response.gif
            }
        }
        // Sets use the brief, or an empty string, as description, with buy limit 0, type "set",
        // category 0 and the last flag false. Other props copy their own fields, and the last flag
        // is true only for cosplay outside category 9. supportGive is 1 only when expired_at is
        // -1; null or any other value gives 0.
        val bean = if ("set" == item.prop_type) {
            PropDetailBean(item.id, item.name, item.brief ?: "", imageUrl, item.cost, 0, "set", 0, false)

        } else {
            PropDetailBean(item.id, item.name, item.description, imageUrl, item.cost, item.buy_limit, item.prop_type, item.cate
                , "cosplay" == item.prop_type && item.cate != 9
            ).apply {
                costDay30 = item.cost_day30
                costForever = item.cost_forever
                vipFree = item.vip_free == 1
                forever = item.forever == 1
                supportGive = when {
                    item.expired_at?.let { it == -1 } == true -> 1
                    else -> 0
                }
            }
        }
        PropPreviewDialog.newInstance(bean).apply {
            setPresenter(object : PropPurchaseListener() {
                // Purchases use the id of the captured item rather than the propId argument, and
                // branch on the type and category the dialog passes back; any other type does
                // nothing.
                override fun onBuy(propType: String, cate: Int, propId: String, duration: Int) {
                    if ("set" == propType) {

                        // Sets are tracked before the salepack purchase.
                        AnalyticsTracker.trackPackDetailVisit(item.id, item.name, "3",
                            UserPreferences.getInstance().getLevel())
                        // Sets are bought as a salepack keyed by the item id.
                        getPropMallPresenter()?.purchaseSalepack(UserSalepackBean().apply {
                            pack_id = item.id
                        })
                    } else if ("prop" == propType || propType == "ring") {
                        getPropMallPresenter()?.purchaseProp(PropPurchaseBean().apply {
                            prop_id = item.id
                            give_to_uid = "0"
                        })
                    } else if ("cosplay" == propType) {
                        // Read backgrounds need a numeric id; a non-numeric id is printed,
                        // reported to the crash service, and no purchase is sent.
                        if (cate == 9) {//阅读背景
                            try {
                                getPropMallPresenter()?.purchaseReadBg(PurchaseReadBgBean(item.id.toInt(), duration))
                            } catch (e: NumberFormatException) {
                                e.printStackTrace()
                                CrashReport.postCatchedException(e)

                            }

                        } else if (cate == 10) {//语音背景
                            getPropMallPresenter()?.purchaseLiveBg(PurchaseLiveBgBean(item.id, duration))
                        } else {
                            // give_to_uid "0" is used for own purchases here and in the prop
                            // branch, while a present sets the chosen user id instead in
                            // onActivityResult.
                            getPropMallPresenter()?.purchaseCosplay(PurchaseCosplayBean().apply {
                                this.duration = duration
                                this.id = item.id
                                this.give_to_uid = "0"
                            })
                        }

                    }
                }

                override fun onPresent(propType: String, cate: Int, propId: String, duration: Int) {


                    // Only cosplay outside category 9 can be presented, and other types ignore the
                    // request. Request code 118 links the contact picker to the handler in
                    // onActivityResult.
                    if ("cosplay" == propType && cate != 9) {
                        //赠送
                        this@PropMallActivity.setPropId(propId)
                        this@PropMallActivity.setDuration(duration)
                        this@PropMallActivity.startActivityForResult(ContactListActivity.newIntent(this@PropMallActivity, PropActivity::class.java.name, item.image, item.name), 118)
                    }

                }
            })
        }.show(supportFragmentManager, "propPurchaseDialog")
    }

    fun setDuration(duration: Int?) {
        this.duration = duration
    }

    fun setPropId(propId: String?) {
        this.propId = propId
    }


    /**
     * 2 30日
     * 3 永久
     * 其余 基础价格
     */
    private fun pickCostByPeriod(item: MallPropRecItem, period: Int): Int {

        // Period 2 returns cost_day30 and 3 returns cost_forever, while 0, 1 and any other value
        // fall back to the base cost.
        return when (period) {
            0, 1 -> {
                item.cost
            }
            2 -> item.cost_day30
            3 -> item.cost_forever
            else -> item.cost
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result for request 118 is handled, so a cancelled picker does nothing.
        // Missing data or no stored prop id shows one toast, and a missing user_id shows the
        // other.
        if (requestCode == 118 && resultCode == Activity.RESULT_OK) {
            if (null != data && !TextUtils.isEmpty(propId)) {
                val userId = data.getStringExtra("user_id")
                if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(propId)) {
                    val propPurchaseBean = PurchaseCosplayBean()
                    // A null stored duration defaults to 1. The stored id and duration stay set
                    // after this purchase.
                    propPurchaseBean.duration = duration ?: 1
                    propPurchaseBean.id = propId
                    propPurchaseBean.give_to_uid = userId
                    presenter?.purchaseCosplay(propPurchaseBean)
                } else {
                    ToastUtils.showToast(getString(R.string.no_found_gifted_player))
                }

            } else {
                ToastUtils.showToast(getString(R.string.no_found_gifted_player_or_gift))
            }

        }
    }

    override fun showMessage(msg: String?) {
        ToastUtils.showToast(msg)
        // Each message also reloads the recommended list and the balances, so the screen reflects
        // any change the message reports.
        presenter?.initData()
        loadMyInfo()
    }

    override fun showRecProps(props: List<RecPropItem>) {
        propAdapter?.setNewData(props.toMutableList())
    }

    private fun initCateList() {
        val mAdapter = PropMallCateAdapter(arrayListOf())
        mAdapter.bindToRecyclerView(rvMallCates)
        OverScrollDecoratorHelper.setUpOverScroll(rvMallCates, 1)
        cateAdapter = mAdapter
        cateAdapter?.setOnItemClickListener(object : OnNoDoubleItemClickListener() {
            override fun onNoDoubleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                // Tapping a category marked new saves its refreshed time and redraws only that row
                // with payload "1", then opens the detail screen for its prop type and category.
                cateAdapter?.getItem(position)?.let {
                    if (it.showNew) {
                        it.saveRefreshedTime()
                        cateAdapter?.notifyItemChanged(position, "1")
                    }
                    startActivity(PropDetailActivity.newIntent(this@PropMallActivity, it.prop_type, it.cate))
                }

            }

        })

    }

    override fun setPresenter(presenter: PropMallContract.Presenter?) {
        this.presenter = presenter

    }

    /**
     * Returns the same presenter through the base callback type, or null until setPresenter runs.
     */
    override fun getPresenter(): VoidCallback? {

        return presenter
    }

    /**
     * Only the message is shown; a null exception passes a null message to the toast.
     */
    override fun onError2(e: ErrorHandler.ApiException2?) {
        ToastUtils.showToast(e?.message)
    }


    override fun getLayoutId() = R.layout.activity_prop_mall


}
