/*
 * Shows one offline store's details. The store id and playbook id come from the launch intent, and
 * the activity then asks for location permission. The coordinates that reach onLocationReceived
 * are forwarded to the presenter together with storeId; on denial these are 0.0, 0.0. showDetail
 * fills a header view that sits above a two-column grid of the store's resources, and it picks
 * showVerifiedInfo or hideVerifiedViews to decide which extra sections appear. storeDetail keeps
 * the last response and backs the phone and map click handlers, which confirm in a dialog before
 * dialing or navigating.
 */
package com.zalranor.detective.module.playbook.offline.offlinestoredetail

import android.Manifest
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.velvivik.base.utils.AnalyticsTracker
import com.velvivik.base.utils.DisplayUtils
import com.velvivik.base.utils.StringHelper
import com.velvivik.base.utils.ToastUtils
import com.velvivik.base.view.GridItemDecoration
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseActivity
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.callback.DialogButtonListener
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.bean.VideoPlayConfig
import com.zalranor.detective.model.source.response.OfflinePlaybookResource
import com.zalranor.detective.model.source.response.OfflineStoreDetailResponse
import com.zalranor.detective.module.home.fragments.commonvideo.CommonVideoActivity
import com.zalranor.detective.module.playbook.offline.offlineplaybookdetail.OfflinePlaybookDetailActivity
import com.zalranor.detective.module.playbook.offline.offlineplaybookdetail.ReferenceAdapter
import com.zalranor.detective.utils.DialogUtils2
import com.zalranor.detective.utils.PackageUtils
import com.zalranor.detective.utils.image.ImageLoader
import com.zalranor.detective.utils.image.ImageUrlUtils
import com.zalranor.detective.utils.imageviewer.ImageViewerData
import com.zalranor.detective.utils.imageviewer.PhotoDataSource
import com.zalranor.detective.utils.imageviewer.PhotoImageLoader
import com.zalranor.detective.utils.imageviewer.PhotoViewRegistry
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener
import com.zalranor.detective.view.ninegrid.NineGridImageHandler
import com.netease.nim.uikit.common.ui.widget.CommonToolBar
import com.netease.nim.uikit.common.util.sys.ClipboardUtil
import com.netease.nim.uikit.util.PermissionUtil
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper

/**
 * 门店详情页
 */
class OfflineStoreDetailActivity : BaseActivity(), OfflineStoreDetailContract.View2 {
    /**
     * Created on the first image click and then reused: later clicks only replace its starting
     * photo and its list.
     */
    var imageViewer: PhotoDataSource? = null

    /**
     * The extra keys written here must match the ones initData reads back; if storeId is missing
     * it reads as 0 there.
     */
    companion object IntentFactory {
        /**
         * @param context 上下文
         * @param storeId Int 门店id
         * @param playbookId String 剧本id
         */
        fun createIntent(context: Context, storeId: Int, playbookId: String): Intent {
            val intent = Intent(context, OfflineStoreDetailActivity::class.java)
            intent.putExtra("storeId", storeId)
            intent.putExtra("playbookId", playbookId)
            return intent
        }
    }

    /**
     * Inflated in initHeadView and added as the resource grid's header, so it occupies adapter
     * position 0 of rvStore.
     */
    var headView: View? = null
    /**
     * Set by showDetail and null until then; the phone and location listeners check it before
     * acting.
     */
    var storeDetail: OfflineStoreDetailResponse? = null
    /**
     * Created lazily and only once, the first time showVerifiedInfo sees a non-empty playbook
     * list.
     */
    private var playbookAdapter: OfflineStorePlaybookAdapter? = null
    /**
     * Assigned only through onSuccess2; every use goes through ?., so calls made before that are
     * skipped.
     */
    private var presenter: OfflineStoreDetailContract.Presenter? = null

    /**
     * Header views, all looked up in initHeadView; they are null until it runs, which is why
     * showDetail uses safe calls on them.
     */
    private var storeImage: ImageView? = null
    private var vipImage: ImageView? = null
    private var openTimeIcon: ImageView? = null
    private var phoneIcon: ImageView? = null
    private var wechatIcon: ImageView? = null
    private var storeName: TextView? = null
    private var storeArea: TextView? = null
    private var avgPrice: TextView? = null
    private var storeDistance: TextView? = null
    var llStoreLocation: View? = null
    private var locationDetail: TextView? = null
    private var openTime: TextView? = null
    private var phoneText: TextView? = null
    private var wechatText: TextView? = null
    var llStoreCoupon: View? = null
    private var couponText: TextView? = null
    private var picText: TextView? = null
    private var playbookList: RecyclerView? = null
    private var playbookThemeText: TextView? = null


    override fun getLayoutId(): Int {
        return R.layout.activity_offline_store_detail
    }

    override fun initView() {
        findViewById<CommonToolBar>(R.id.ctbToolbar).setCommonClickListener(object : CommonToolBar.CommonClickListener() {
            override fun onBack(view: View?) {
                onBackPressed()
            }
        })
        // Two columns in the vertical resource grid; the header counts as position 0 of this
        // adapter.
        findViewById<RecyclerView>(R.id.rvStore).layoutManager = GridLayoutManager(this, 2, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rvStore).addItemDecoration(object : GridItemDecoration(this@OfflineStoreDetailActivity, 10, 0) {
            // Position 0 (the header) gets no divider. Odd positions set flag 0, and even
            // positions from 2 on set flag 2; for example, 1, 3 and 5 set index 0, while 2 and 4
            // set index 2.
            override fun getDividerSides(position: Int): BooleanArray {
                val dividerSides = booleanArrayOf(false, false, false, false)
                if (position > 0) {
                    if (position % 2 == 1) {
                        dividerSides[0] = true
                    } else {
                        dividerSides[2] = true
                    }
                }
                return dividerSides
            }
        })

        // headView must exist before initData adds it as the grid header, or the !! there throws.
        initHeadView()

        // Orientation 0 is the library's vertical mode, matching the grid's vertical layout
        // manager.
        OverScrollDecoratorHelper.setUpOverScroll(findViewById<RecyclerView>(R.id.rvStore), 0)
    }

    private fun initHeadView() {
        // Inflated with a null parent, so the root's XML layout params are not applied here.
        headView = LayoutInflater.from(this@OfflineStoreDetailActivity).inflate(R.layout.head_offline_store_detail, null)
        val headView = headView!!
        storeImage = headView.findViewById<ImageView>(R.id.ivStore)
        storeName = headView.findViewById<TextView>(R.id.tvStoreName)
        vipImage = headView.findViewById<ImageView>(R.id.ivVipStore)
        storeArea = headView.findViewById<TextView>(R.id.tvStoreArea)
        avgPrice = headView.findViewById<TextView>(R.id.tvAvgPrice)
        storeDistance = headView.findViewById<TextView>(R.id.tvStoreDistance)

        llStoreLocation = headView.findViewById<View>(R.id.llStoreLocation)
        openTimeIcon = headView.findViewById<ImageView>(R.id.ivStoreOpenTime)
        openTime = headView.findViewById<TextView>(R.id.tvStoreOpenTime)

        phoneIcon = headView.findViewById<ImageView>(R.id.ivStorePhone2)
        // Icon and number share one listener, so tapping either starts the same confirm-then-dial
        // flow.
        phoneIcon!!.setOnClickListener(callClickListener)
        phoneText = headView.findViewById<TextView>(R.id.tvStorePhone2)
        phoneText!!.setOnClickListener(callClickListener)

        wechatIcon = headView.findViewById<ImageView>(R.id.ivStoreWechat)
        wechatText = headView.findViewById<TextView>(R.id.tvStoreWechat)

        llStoreCoupon = headView.findViewById<View>(R.id.llStoreCoupon)
        couponText = headView.findViewById<TextView>(R.id.tvStoreCoupon)

        playbookThemeText = headView.findViewById<TextView>(R.id.tvStorePlaybookTheme)

        locationDetail = headView.findViewById<TextView>(R.id.tvStoreLocationDetail)
        // Address text, distance text and arrow all open the same navigation dialog.
        locationDetail!!.setOnClickListener(locationClickListener)
        storeDistance!!.setOnClickListener(locationClickListener)
        headView.findViewById<View>(R.id.tvStoreLocationArrow)!!.setOnClickListener(locationClickListener)

        playbookList = headView.findViewById<RecyclerView>(R.id.rvStorePlaybook)
        playbookList!!.layoutManager = LinearLayoutManager(this@OfflineStoreDetailActivity, RecyclerView.HORIZONTAL, false)
        // Orientation 1 is the library's horizontal mode, matching the horizontal playbook list.
        OverScrollDecoratorHelper.setUpOverScroll(playbookList!!, 1)

        picText = headView.findViewById<TextView>(R.id.tvStorePic)

    }

    /**
     * Stays 0 and "" when the intent lacks the extras; the let on a null playbookId leaves the
     * default.
     */
    var storeId: Int = 0
    var playbookId: String = ""

    override fun initData() {
        // The presenter registers itself through onSuccess2, so presenter must be set before
        // requestLocationPermission runs at the end of this method.
        OfflineStoreDetailPresenter(this)
        storeId = intent.getIntExtra("storeId", 0)
        intent.getStringExtra("playbookId")?.let {
            playbookId = it
        }
        // Shares imageViewerHelper with the image viewer built on click, so both work with the
        // same registry.
        referenceAdapter = ReferenceAdapter(R.layout.item_offline_playbook_reference2, mutableListOf<OfflinePlaybookResource>(), imageViewerHelper)
        referenceAdapter?.also {
            it.bindToRecyclerView(findViewById<RecyclerView>(R.id.rvStore))
            it.onItemClickListener = ToastItemClickListener()
        }
        // Added after binding, so the grid shows the header before any resources arrive.
        referenceAdapter!!.addHeaderView(headView!!)

        referenceAdapter!!.setOnItemClickListener(object : OnNoDoubleItemClickListener() {
            override fun onNoDoubleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                val item = referenceAdapter!!.getItem(position)!!
                // Type 0 opens the image viewer and type 1 plays the video; any other type does
                // nothing.
                when (item.type) {
                    0 -> {
                        item.apply {
                            // Ids are indexes into the adapter's data. For data [image, video,
                            // image], ids 0 and 2 exist; clicking position 2 finds id 2, and an
                            // unmatched position falls back to the first image.
                            val imageItems = toImageItems(referenceAdapter!!.data)
                            val imageItem = imageItems.findImageItem(position)
                            if (imageItem != null) {
                                if (imageViewer == null) {
                                    imageViewer = PhotoDataSource(imageItem, imageItems)
                                } else if (imageViewer != null) {
                                    imageViewer!!.initPhoto = imageItem
                                    imageViewer!!.dataList = imageItems
                                }

                                // The clicked position is also passed as the viewer's starting id.
                                imageViewer?.let {
                                    //step 创建图片浏览器
                                    com.github.iielse.imageviewer.ImageViewerBuilder(
                                            this@OfflineStoreDetailActivity,
                                            PhotoImageLoader(),
                                            imageViewer!!,
                                            imageViewerHelper,
                                            position.toLong()
                                    ).setVHCustomizer(NineGridImageHandler(this@OfflineStoreDetailActivity)).show()
                                }
                            }
                        }
                    }
                    1 -> {
                        item.apply {
                            // Plays the clicked resource's videoUrl in the common video screen.
                            startActivity(CommonVideoActivity.createIntent(this@OfflineStoreDetailActivity, VideoPlayConfig(videoUrl)))
                        }
                    }
                }

            }
        })
        // Runs last, after the adapter and header are in place, because its outcome leads to
        // onLocationReceived and the store detail request.
        requestLocationPermission()
    }

    /**
     * Property initializers run during construction, so this is already non-null when initData
     * hands it to ReferenceAdapter.
     */
    val imageViewerHelper = PhotoViewRegistry()

    /**
     * Returns the item whose id equals targetId. If none matches, it falls back to the first item,
     * and only an empty list yields null.
     */
    private fun List<ImageViewerData>.findImageItem(targetId: Int): ImageViewerData? {
        find { it.id == targetId.toLong() }?.let {
            return it
        }
        if (size > 0)
            return get(0)
        return null
    }

    /**
     * Keeps only type-0 resources that have a coverImage, each tagged with its index in the full
     * list. This index, not its place among the images, is what findImageItem matches against.
     */
    private fun toImageItems(data: MutableList<OfflinePlaybookResource>): List<ImageViewerData> {
        val imageItems = mutableListOf<ImageViewerData>()
        data.forEachIndexed { index, offlinePlaybookResource ->
            if (offlinePlaybookResource.type == 0)
                offlinePlaybookResource.coverImage?.let {
                    imageItems.add(ImageViewerData(index.toLong(), it))
                }
        }
        return imageItems
    }

    /**
     * From Android M on, it checks for both location permissions. Granted means a GPS hint plus
     * startLocation; refused shows an explanation dialog. Below M the permissions are granted at
     * install, so it starts location directly.
     */
    private fun requestLocationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionUtil.checkGrantedPermission(this@OfflineStoreDetailActivity, object : PermissionUtil.RequestPermissionLisenter {
                override fun onRequestSucceed() {
                    val locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
                    // A disabled GPS provider only produces a warning toast; location still starts
                    // on the other providers.
                    val gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    if (!gps) {
                        ToastUtils.showToast("系统检测到您没有打开GPS,可能导致位置信息有偏差，建议打开")
                    }
                    presenter?.startLocation(this@OfflineStoreDetailActivity)
                }

                override fun onRequestFail() {
                    DialogUtils2.showPermissionDialog(this@OfflineStoreDetailActivity, StringHelper.getResourceString(R.string.permission_tip_title), getString(R.string.permission_location_offlinebook), StringHelper.getResourceString(R.string.permission_cancel), StringHelper.getResourceString(R.string.go_open), object : DialogButtonListener {
                        override fun onRightClick(dialog: Dialog, view: View): Boolean {
                            // Asks again through RxPermissions after the user taps the dialog's
                            // right button; the result is handled like the first check.
                            com.tbruyelle.rxpermissions2.RxPermissions(this@OfflineStoreDetailActivity).request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION).subscribe {
                                if (it) {
                                    val locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
                                    val gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                                    if (!gps) {
                                        ToastUtils.showToast("系统检测到您没有打开GPS,可能导致位置信息有偏差，建议打开")
                                    }
                                    presenter?.startLocation(this@OfflineStoreDetailActivity)
                                } else {
                                    ToastUtils.showToast("很抱歉没有获取定位权限暂时无法定位")
                                    // Falls back to zero coordinates so the store detail still
                                    // loads without a location.
                                    onLocationReceived(0.0, 0.0)
                                }
                            }
                            return false
                        }

                        override fun onLeftClick(dialog: Dialog, view: View): Boolean {
                            ToastUtils.showToast("很抱歉没有获取定位权限暂时无法定位")
                            // Dismissing the dialog also loads the detail with zero coordinates
                            // rather than leaving the page empty.
                            onLocationReceived(0.0, 0.0)
                            return false
                        }

                    })
                }

            }, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)

        } else {
            presenter?.startLocation(this@OfflineStoreDetailActivity)
        }
    }

    class ToastItemClickListener : OnNoDoubleItemClickListener() {
        override fun onNoDoubleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
            ToastUtils.showToast("111")
        }
    }

    /**
     * Created in initData; showVerifiedInfo replaces its data with the store's resources.
     */
    var referenceAdapter: ReferenceAdapter? = null

    /**
     * Sends the store id with whatever coordinates arrived, including the 0.0, 0.0 fallback used
     * when permission is denied.
     */
    override fun onLocationReceived(latitude: Double, longitude: Double) {
        presenter?.loadStoreDetail(storeId, latitude, longitude)
    }

    /**
     * Caches the response for the click listeners, fills the always-shown fields, and then
     * branches on is_verified for the rest.
     */
    override fun showDetail(response: OfflineStoreDetailResponse) {
        storeDetail = response
        ImageUrlUtils.withHeight(response.image, 300).also {
            // 7.2 dp is converted to pixels for the current density; at density 3 that is about
            // 21.6 px.
            val cornerRadius = DisplayUtils.dp2px(this@OfflineStoreDetailActivity, 7.2f)
            ImageLoader.loadUrlWithRadius(storeImage, it, cornerRadius)
        }
        storeName?.text = response.title
        storeArea?.text = response.location_business
        avgPrice?.text = response.avg_price
        locationDetail?.text = response.location_detail
        storeDistance?.text = response.user_distance
        openTime?.text = response.open_time
        val phones = response.contacts?.phones
        // Only the first phone number is shown. INVISIBLE hides the row but keeps its space, so
        // the layout does not shift.
        if (phones != null && phones.isNotEmpty()) {
            phoneIcon?.visibility = View.VISIBLE
            phoneText?.visibility = View.VISIBLE
            phoneText?.text = phones[0]
        } else {
            phoneIcon?.visibility = View.INVISIBLE
            phoneText?.visibility = View.INVISIBLE
        }

        // Only is_verified exactly equal to 1 counts as verified; any other value takes the hiding
        // branch.
        if (response.is_verified == 1) {
            showVerifiedInfo(response)
        } else {
            hideVerifiedViews(response)
        }
    }

    /**
     * Uses GONE, so the coupon, WeChat, playbook and picture sections take no space at all for
     * unverified stores.
     */
    private fun hideVerifiedViews(detail: OfflineStoreDetailResponse) {
        llStoreCoupon?.visibility = View.GONE

        wechatIcon?.visibility = View.GONE
        wechatText?.visibility = View.GONE

        playbookThemeText?.visibility = View.GONE
        playbookList?.visibility = View.GONE

        picText?.visibility = View.GONE
        llStoreCoupon?.visibility = View.GONE
    }

    /**
     * Each section is shown only when its data is non-empty. The coupon row uses GONE when empty,
     * while the WeChat, playbook and picture sections use INVISIBLE.
     */
    private fun showVerifiedInfo(detail: OfflineStoreDetailResponse) {
        if (TextUtils.isEmpty(detail.promotion)) {
            llStoreCoupon?.visibility = View.GONE
        } else {
            llStoreCoupon?.visibility = View.VISIBLE
            couponText?.text = detail.promotion
        }
        vipImage?.visibility = View.VISIBLE
        // Null and "" both count as empty for TextUtils.isEmpty, so either one hides the WeChat
        // row.
        val wechat = detail.contacts?.wechat
        if (!TextUtils.isEmpty(wechat)) {
            wechatIcon?.visibility = View.VISIBLE
            wechatText?.visibility = View.VISIBLE
            wechatText?.text = wechat
        } else {
            wechatIcon?.visibility = View.INVISIBLE
            wechatText?.visibility = View.INVISIBLE
        }
        val playbooks = detail.playbooks
        if (playbooks != null && playbooks.isNotEmpty()) {
            playbookThemeText?.visibility = View.VISIBLE
            playbookList?.visibility = View.VISIBLE
            // The adapter is built and bound once; its click handler opens the playbook detail for
            // the tapped item's id.
            if (playbookAdapter == null) {
                playbookAdapter = OfflineStorePlaybookAdapter(this@OfflineStoreDetailActivity, mutableListOf()).also {
                    it.bindToRecyclerView(playbookList)
                    it.onItemClickListener = object : OnNoDoubleItemClickListener() {
                        override fun onNoDoubleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                            playbookAdapter!!.getItem(position)?.apply {
                                startActivity(OfflinePlaybookDetailActivity.createIntent(this@OfflineStoreDetailActivity, id))
                            }
                        }

                    }
                }
                playbookAdapter!!.setNewData(playbooks)
            }
        } else {
            playbookThemeText?.visibility = View.INVISIBLE
            playbookList?.visibility = View.INVISIBLE
        }

        val resourceList = detail.resources
        // A non-empty list replaces the grid's data; an empty or null list only hides the label
        // and leaves the grid's data as it was.
        if (resourceList != null && resourceList.isNotEmpty()) {
            picText?.visibility = View.VISIBLE
            referenceAdapter?.setNewData(resourceList)
        } else {
            picText?.visibility = View.INVISIBLE
        }
    }


    /**
     * Initialized at construction, so it is already set when initHeadView attaches it to the phone
     * views.
     */
    private val callClickListener = object : OnNoDoubleClickListener2() {
        override fun onNoDoubleClick(v: View?) {
            // Uses the first number from the cached response; with no response or no numbers, the
            // tap does nothing.
            storeDetail?.contacts?.phones?.apply {
                if (this.isNotEmpty()) {
                    val phoneNumer = this[0]
                    DialogUtils2.showListenerDialog(this@OfflineStoreDetailActivity, "是否联系${phoneNumer}?", object : DialogButtonListener {
                        override fun onRightClick(dialog: Dialog?, view: View?): Boolean {
                            try {
                                // The analytics event is sent before the dialer opens, using
                                // storeId as a string and the playbookId from the intent.
                                AnalyticsTracker.trackOfflineStorePhone(storeId.toString(), playbookId)
                                // ACTION_DIAL only opens the dialer with the number filled in; the
                                // user still places the call.
                                val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phoneNumer"))
                                startActivity(intent)
                            } catch (e: ActivityNotFoundException) {
                                ToastUtils.showToast("拨号失败")
                            }
                            return false
                        }

                        override fun onLeftClick(dialog: Dialog?, view: View?): Boolean {
                            return false
                        }
                    })
                }
            }
        }
    }

    /**
     * Opens a confirm dialog only when the cached response has both latitude and longitude;
     * otherwise it shows a toast.
     */
    private val locationClickListener = object : OnNoDoubleClickListener2() {
        override fun onNoDoubleClick(v: View?) {
            if (storeDetail != null && storeDetail?.location_gps_lat != null && storeDetail?.location_gps_lng != null) {
                DialogUtils2.showListenerDialog(this@OfflineStoreDetailActivity, "是否开启地图软件导航至${storeDetail!!.location_detail}", object : DialogButtonListener {
                    override fun onRightClick(dialog: Dialog?, view: View?): Boolean {
                        try {
                            if (storeDetail!!.location_gps_lat != null && storeDetail!!.location_gps_lng != null) {
                                // With the map app installed, it launches a direction URI. Without
                                // it, the address is copied to the clipboard so the user can paste
                                // it into a map app.
                                if (PackageUtils.isAppInstalled("com.baidu.BaiduMap", this@OfflineStoreDetailActivity)) {
                                    //点击使用百度地图
                                    val intent = Intent()
                                    //创建百度地图需要的uri
                                    val stringBuffer = StringBuffer()
                                    stringBuffer.append("baidumap://map/direction?")
                                    stringBuffer.append("destination=name:")
                                    stringBuffer.append(storeDetail!!.location_detail)
                                    stringBuffer.append("|latlng:")
                                    stringBuffer.append(storeDetail!!.location_gps_lat).append(",")
                                    stringBuffer.append(storeDetail!!.location_gps_lng).append("&coord_type=bd09ll")
                                    stringBuffer.append("&src=")
                                    stringBuffer.append(resources.getString(R.string.app_name))

                                    intent.data = Uri.parse(stringBuffer.toString())
                                    startActivity(intent)
                                } else {
                                    ClipboardUtil.clipboardCopyText(this@OfflineStoreDetailActivity, storeDetail!!.location_detail)
                                    ToastUtils.showToast("已复制到剪贴板，请打开地图软件进行导航")
                                }
                            } else {
                                // This repeats the outer null check, so this clipboard branch only
                                // runs if the coordinates were cleared after the dialog opened.
                                ClipboardUtil.clipboardCopyText(this@OfflineStoreDetailActivity, storeDetail!!.location_detail)
                                ToastUtils.showToast("已复制到剪贴板，请打开地图软件进行导航")
                            }
                        } catch (e: Exception) {
                            ToastUtils.showToast("开启地图软件失败，请检查是否安装地图应用")
                        }
                        return false
                    }

                    override fun onLeftClick(dialog: Dialog?, view: View?): Boolean {
                        return false
                    }
                })
            } else {
                // Shown both while no response has arrived and when the response lacks
                // coordinates.
                ToastUtils.showToast("获取位置中或者获取地理位置失败")
            }

        }

    }

    /**
     * Exposes the presenter to BaseActivity as a VoidCallback; it is null until onSuccess2 runs.
     */
    override fun getPresenter(): VoidCallback? {
        return presenter
    }

    /**
     * The only place presenter is assigned; startLocation and loadStoreDetail are skipped until
     * this has run.
     */
    override fun onSuccess2(presenter: OfflineStoreDetailContract.Presenter?) {
        this.presenter = presenter
    }

    /**
     * Shows the error's message as a toast; a null bean passes a null message.
     */
    override fun onError2(bean: ErrorHandler.ApiException2?) {
        ToastUtils.showToast(bean?.message)
    }

}
