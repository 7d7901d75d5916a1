/*
 * Lists the stores for one playbook, filtered by city and sent with the device position, with
 * pull-to-refresh and a city picker. initData reads the playbook id from the intent, sets up the
 * adapter and footer, asks the presenter for cities and then checks location permission. Stores
 * are requested only through loadStores, which runs when a position arrives, after a permission
 * refusal, on refresh and on each city choice. Each store response replaces the list and updates
 * the city label, the stored city list and the count; errors only toast and stop the indicators.
 */
package com.zalranor.detective.module.playbook.offline.offlinestores

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.velvivik.base.ApiUrls
import com.velvivik.base.utils.StringHelper
import com.velvivik.base.utils.ToastUtils
import com.tbruyelle.rxpermissions2.RxPermissions
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseActivity
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.callback.DialogButtonListener
import com.zalranor.detective.model.callback.IndexFilter
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.bean.ItemChooseBean
import com.zalranor.detective.model.source.response.OfflinePlaybookCity
import com.zalranor.detective.model.source.response.OfflinePlaybookDetailResponse
import com.zalranor.detective.model.source.response.OfflineStoreItem
import com.zalranor.detective.model.source.response.OfflineStoreResponse
import com.zalranor.detective.module.playbook.offline.offlinestoredetail.OfflineStoreDetailActivity
import com.zalranor.detective.module.playbook.playBookListPage.CommonWebViewActivity
import com.zalranor.detective.utils.DialogUtils2
import com.zalranor.detective.utils.EmptyLayoutUtils
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener
import com.netease.nim.uikit.common.ui.widget.CommonToolBar
import com.netease.nim.uikit.util.PermissionUtil
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_offline_store_list.*

class OfflineStoreListActivity : BaseActivity(), OfflineStoreListContract.View2 {

    // Builds the launch intent; initData reads the playbookId extra set here.
    companion object LAUNCHER {
        fun createIntent(context: Context, playbookId: String) =
            Intent(context, OfflineStoreListActivity::class.java)
                .apply {
                    putExtra("playbookId", playbookId)
                }
    }

    private var presenter: OfflineStoreListContract.Presenter? = null
    // Coordinates stay at 0.0 until onLocationReceived stores a position, so the refusal branches
    // send 0.0, 0.0.
    private var latitude = 0.0
    private var longitude = 0.0
    // -1 means no city has been chosen yet; picking a city in the dialog replaces it with that
    // city's id.
    private var selectedCityId = -1
    private var playbookId: String = ""
    private var adapter: StoresAdapter? = null
    // Filled by showCities from store responses, and null when a response has no cities; the city
    // picker reads it.
    var cities: List<OfflinePlaybookCity>? = null
        private set

    override fun getLayoutId(): Int = R.layout.activity_offline_store_list

    override fun initView() {
        ctbToolbar.setCommonClickListener(object : CommonToolBar.CommonClickListener() {
            override fun onBack(view: View?) {
                onBackPressed()
            }
        })
        // Pull-to-refresh reloads the stores with the current coordinates and city; load-more is
        // switched off just below.
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout?) {

            }

            override fun onRefresh(refreshLayout: RefreshLayout?) {
                loadStores()
            }
        })
        refreshLayout.setEnableLoadMore(false)

        rvStores.setHasFixedSize(true)

        // The city label and its arrow share one listener, so both open the same picker.
        tvCity.setOnClickListener(cityClickListener)
        ivMoreCity.setOnClickListener(cityClickListener)
    }

    // The single path for fetching stores. It sends the position and city held at the time of the
    // call, and it does nothing while presenter is null.
    private fun loadStores() {
        presenter?.loadStores(
            playbookId,
            latitude,
            longitude,
            selectedCityId
        )
    }

    private val cityClickListener = object : OnNoDoubleClickListener2() {
        override fun onNoDoubleClick(v: View?) {
            val cityList = this@OfflineStoreListActivity.cities
            // Without a city list from an earlier store response there is nothing to pick, so only
            // a toast is shown.
            if (cityList.isNullOrEmpty()) {
                ToastUtils.showToast("城市列表获取失败")
                return
            }

            val chooseItems = mutableListOf<ItemChooseBean>()
            cityList.forEach {
                // Each bean gets the city name, an empty string and the city id, in the same order
                // as cityList, so a wheel index maps back to a city.
                chooseItems.add(ItemChooseBean(it.name, "", it.id))
            }

            DialogUtils2.showWheelSelectDialog(this@OfflineStoreListActivity,
                chooseItems,
                object : IndexFilter {
                    override fun accept(index: Int): Boolean {
                        // An index past the list is ignored. A valid index stores that bean's num
                        // as selectedCityId and reloads; for example, index 2 of five cities
                        // reloads with the third city.
                        if (index < chooseItems.size) {
                            selectedCityId = chooseItems[index].num
                            loadStores()
                        }
                        return false
                    }

                })
        }
    }

    override fun initData() {
        // The new presenter is not kept here; the presenter field is set only when onSuccess2 is
        // called with it.
        OfflineStorePresenter(this)
        if (intent.getStringExtra("playbookId") != null) {
            playbookId = intent.getStringExtra("playbookId")
        }

        val items: MutableList<OfflineStoreItem> = mutableListOf()
        // The adapter starts empty and is filled by showStores.
        adapter = StoresAdapter(this, items)
        adapter!!.bindToRecyclerView(rvStores)
        // The footer holds a link that opens the same invite page as the empty-view tip.
        val footerView = LayoutInflater.from(this).inflate(R.layout.foot_offline_stores, null)
        footerView.findViewById<TextView>(R.id.tvInviteStore)
            .setOnClickListener(object : OnNoDoubleClickListener2() {
                override fun onNoDoubleClick(v: View?) {
                    openInvitePage()
                }
            })
        adapter!!.addFooterView(footerView)
        // Taps on rows go through StoreItemClickListener, which opens the detail screen for the
        // tapped store.
        adapter!!.onItemClickListener =
            StoreItemClickListener(
                adapter!!,
                this@OfflineStoreListActivity
            )

        // Cities are requested before the permission check starts; stores wait for a position or a
        // refusal.
        presenter?.loadCities(playbookId)
        checkLocationPermission()
    }

    // Opens the fixed web path in CommonWebViewActivity; both the footer link and the empty-view
    // tip use it.
    private fun openInvitePage() {
        startActivity(
            CommonWebViewActivity.createIntent(
                this,
                ApiUrls.getWebUrl("/mp/business/offline")
            )
        )
    }

    override fun showPlaybookDetail(response: OfflinePlaybookDetailResponse) {
        ctbToolbar.setTitle(response.name)
    }

    private fun checkLocationPermission() {
        // Runtime permissions exist only from API 23; below that, location starts at once without
        // a check.
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            PermissionUtil.checkGrantedPermission(
                this,
                object : PermissionUtil.RequestPermissionLisenter {
                    override fun onRequestSucceed() {
                        // A disabled GPS provider only triggers a hint toast; location starts
                        // either way.
                        val locationManager =
                            getSystemService(Context.LOCATION_SERVICE) as LocationManager
                        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                            ToastUtils.showToastResId(R.string.location_gps_open_tips)
                        }
                        presenter?.startLocation(this@OfflineStoreListActivity)
                    }

                    override fun onRequestFail() {
                        // After a refusal, a dialog offers two ways on: the left button gives up
                        // on location, and the right button asks the system again.
                        DialogUtils2.showPermissionDialog(this@OfflineStoreListActivity,
                            StringHelper.getResourceString(R.string.permission_tip_title),
                            getString(R.string.permission_location_offlinebook),
                            StringHelper.getResourceString(R.string.permission_cancel),
                            StringHelper.getResourceString(R.string.go_open),
                            object : DialogButtonListener {
                                override fun onLeftClick(
                                    dialog: Dialog?,
                                    view: View?
                                ): Boolean {
                                    // Stores still load, with the coordinates held, which are 0.0,
                                    // 0.0 unless a position came earlier.
                                    ToastUtils.showToastResId(R.string.location_gps_open_failed)
                                    loadStores()
                                    return false
                                }

                                override fun onRightClick(
                                    dialog: Dialog?,
                                    view: View?
                                ): Boolean {
                                    // Asks for fine and coarse location again; ok is true when
                                    // both are granted, and each outcome repeats one of the
                                    // branches above.
                                    RxPermissions(this@OfflineStoreListActivity).request(
                                        Manifest.permission.ACCESS_FINE_LOCATION,
                                        Manifest.permission.ACCESS_COARSE_LOCATION
                                    )
                                        .subscribe(object : Consumer<Boolean> {
                                            override fun accept(ok: Boolean) {
                                                if (ok) {
                                                    val locationManager =
                                                        getSystemService(Context.LOCATION_SERVICE) as LocationManager
                                                    if (!locationManager.isProviderEnabled(
                                                            LocationManager.GPS_PROVIDER
                                                        )
                                                    ) {
                                                        ToastUtils
                                                            .showToastResId(R.string.location_gps_open_tips)
                                                    }
                                                    presenter?.startLocation(this@OfflineStoreListActivity)
                                                } else {
                                                    ToastUtils.showToastResId(R.string.location_gps_open_failed)
                                                    loadStores()
                                                }
                                            }
                                        })
                                    return false
                                }
                            })
                    }
                },
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            )
        } else {
            presenter?.startLocation(this)
        }
    }

    // Each position is stored and then used for a reload, so every location callback triggers one
    // store request.
    override fun onLocationReceived(latitude: Double, longitude: Double) {
        this.latitude = latitude
        this.longitude = longitude
        loadStores()
    }

    override fun showStores(response: OfflineStoreResponse) {
        // Stops the pull-to-refresh animation when this response came from a refresh.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh()
        }
        adapter?.apply {
            // The empty view is built at most once: only while none is attached and only when this
            // response has no items. After that it is reused.
            if (emptyViewCount == 0) {
                if (response.items.isEmpty()) {
                    val emptyView = EmptyLayoutUtils.createEmptyView(this@OfflineStoreListActivity)
                    val tvTips = emptyView.findViewById<TextView>(R.id.tv_empty_tips)
                    tvTips.append("  ")
                    tvTips.append(
                        StringHelper.applySpan(
                            getString(R.string.invite_store),
                            ForegroundColorSpan(resources.getColor(R.color.yellow_v4))
                        )
                    )
                    tvTips.setOnClickListener(object : OnNoDoubleClickListener2() {
                        override fun onNoDoubleClick(v: View?) {
                            openInvitePage()
                        }

                    })
                    setEmptyView(emptyView)
                }
            }
        }
        adapter?.setNewData(response.items)

        showCities(response.cities)

        // The count label uses this response's item count; for example, 4 items give 4 followed by
        // a fixed suffix.
        tvStoreCount.text = "${response.items.size}家推理馆"
    }

    private fun showCities(cityList: List<OfflinePlaybookCity>?) {
        // With no cities, clearing cities makes the picker only show its toast, and the label gets
        // a fixed text.
        if (cityList.isNullOrEmpty()) {
            this.cities = null
            tvCity.text = "暂无城市"
        } else {
            // If the chosen city is in the list, its name goes on the label. Otherwise, as with
            // -1, the list is kept and the first city is shown.
            cityList.forEach {
                if (it.id == selectedCityId) {
                    tvCity.text = it.name
                    return
                }
            }
            this.cities = cityList
            tvCity.text = cityList[0].name
        }
    }

    override fun getPresenter(): VoidCallback? = presenter

    override fun onSuccess2(presenter: OfflineStoreListContract.Presenter?) {
        this.presenter = presenter
    }

    // Errors only toast the message and stop any refresh or load-more animation; the list keeps
    // its current data.
    override fun onError2(exception: ErrorHandler.ApiException2?) {
        ToastUtils.showToast(exception?.message)

        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh()
        }
        if (refreshLayout.isLoading()) {
            refreshLayout.finishLoadMore()
        }
    }

    // This is a nested class, so the adapter and the activity are passed in rather than captured.
    class StoreItemClickListener(
        private val storesAdapter: StoresAdapter,
        private val activity: OfflineStoreListActivity
    ) : OnNoDoubleItemClickListener() {
        override fun onNoDoubleItemClick(
            adapter: BaseQuickAdapter<*, *>?,
            view: View?,
            position: Int
        ) {
            // getItem can return null for a position without an item, and then no screen opens.
            val item = storesAdapter.getItem(position)
            if (item != null)
                // The detail screen gets the store id and this screen's playbookId.
                activity.startActivity(
                    OfflineStoreDetailActivity.createIntent(
                        activity, item.id, activity.playbookId
                    )
                )
        }
    }
}
