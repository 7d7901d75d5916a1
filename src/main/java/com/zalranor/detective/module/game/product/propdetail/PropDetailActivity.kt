/*
 * Hosts a single product fragment chosen by the intent's type extra, and shows the user's two
 * balances in a header under a toolbar. initData builds the presenter, which hands itself back
 * through onSuccess2; it then adds the fragment and asks for user details, and the presenter
 * replies with showUserDetail or onError2. The fragment gets a callback that lets it trigger a
 * reload of those balances and set the toolbar title. Tapping either balance opens its top-up
 * screen, and the toolbar's right action opens the package screen.
 */
package com.zalranor.detective.module.game.product.propdetail

import android.content.Context
import android.content.Intent
import android.view.View
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.FragmentUtils
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseActivity
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.response.UserDetailInfoResponse
import com.zalranor.detective.module.game.product.mypackage.MyPackageActivity
import com.zalranor.detective.module.game.product.prop.cosplay.CosPlayFragment
import com.zalranor.detective.module.game.product.prop.prop.PropFragment
import com.zalranor.detective.module.game.product.walet.ProductActivity
import com.zalranor.detective.module.game.product.walet.gold.GoldActivity
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import com.netease.nim.uikit.common.ui.widget.CommonToolBar
import kotlinx.android.synthetic.main.activity_prop_detail.*

class PropDetailActivity : BaseActivity(), PropDetailContract.PropDetailView {

    companion object {
        /**
         * gameType may be null; getIntExtra then reads the extra back as its default 0.
         */
        fun newIntent(context: Context, type: String, gameType: Int?): Intent {
            return Intent(context, PropDetailActivity::class.java).apply {
                putExtra("type", type)
                putExtra("cate", gameType)
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_prop_detail

    // Stays null until the presenter's constructor calls onSuccess2, so every use goes through a
    // safe call.
    private var presenter: PropDetailContract.PropDetailPresenter? = null
    // Passed to the fragment so it can refresh the balances shown here and retitle the toolbar.
    private val callback = object : PropDetailCallback {
        override fun onReload() {
            presenter?.loadUserDetail()
        }

        override fun setTitle(title: String) {
            ctbToolbar?.setTitle(title)
        }

    }

    override fun getPresenter(): VoidCallback? = presenter

    override fun initView() {
        ctbToolbar.setCommonClickListener(object : CommonToolBar.CommonClickListener() {
            override fun onBack(view: View) {
                onBackPressed()
            }

            override fun onRightTextAction(view: View) {
                super.onRightTextAction(view)
                startActivity(MyPackageActivity.newIntent(this@PropDetailActivity))
            }
        })
        // Both balance rows share one listener that branches on the clicked view's id.
        ClickUtils.applyPressedViewScale(llUserDiamond, llUserGold)
        val listener = object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View?) {
                when (v?.id) {
                    R.id.llUserGold -> startActivity(GoldActivity.newIntent(this@PropDetailActivity, "道具商城_金币充值"))
                    R.id.llUserDiamond -> startActivity(ProductActivity.createIntent(this@PropDetailActivity, "道具商城_钻石充值"))
                }
            }
        }
        llUserGold.setOnClickListener(listener)
        llUserDiamond.setOnClickListener(listener)
    }

    // The diamond field shows coin and the gold field shows cent.
    override fun showUserDetail(userDetailInfoResponse: UserDetailInfoResponse) {
        // coin and cent are both numbers, shown as text.
        tvUserDiamond.text = userDetailInfoResponse.coin.toString()
        tvUserGold.text = userDetailInfoResponse.cent.toString()
    }

    override fun initData() {
        // The instance is not kept here: its init calls onSuccess2, which stores it in presenter
        // before loadUserDetail below runs.
        PropDetailPresenterImpl(this)
        // Type picks the fragment: set maps to PropFragment 1, prop to 0, ring to 2, cosplay to
        // CosPlayFragment with the cate extra, and anything else, including a missing extra, falls
        // back to 0.
        val fragment = when (intent.getStringExtra("type")) {
            "set" -> PropFragment.newInstance(1).apply {
                setDetailView(callback)
            }
            "prop" -> PropFragment.newInstance(0).apply {
                setDetailView(callback)
            }
            "ring" -> PropFragment.newInstance(2).apply {
                setDetailView(callback)
            }
            "cosplay" -> CosPlayFragment.newInstanceForCate(intent.getIntExtra("cate", 0)).apply {
                setDetailView(callback)
            }
            else -> PropFragment.newInstance(0).apply {
                setDetailView(callback)
            }
        }
        FragmentUtils.add(supportFragmentManager, fragment, com.netease.nim.uikit.R.id.flContainer)
        presenter?.loadUserDetail()
    }

    override fun onSuccess2(presenter: PropDetailContract.PropDetailPresenter) {
        this.presenter = presenter
    }

    override fun onError2(e: ErrorHandler.ApiException2?) {
        ToastUtils.showToast(e?.message)
    }
}
