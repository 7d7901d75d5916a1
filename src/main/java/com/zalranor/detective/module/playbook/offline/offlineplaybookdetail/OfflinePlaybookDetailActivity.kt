/*
 * Shows the detail screen of one offline playbook, loaded by the id in the launching intent.
 * initData creates the presenter, which hands itself back through onSuccess2, and then asks it to
 * load; results come back through showPlaybookDetail or onError2. showPlaybookDetail stores the
 * response in detailResponse and fills the header, shop card, publisher row, brief, roles and
 * reference grid. The played, want-play, store and share clicks do nothing until that response
 * exists. The tag, role and reference adapters and the image viewer data source are created on the
 * first use and refilled afterwards.
 */
package com.zalranor.detective.module.playbook.offline.offlineplaybookdetail

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.AppUtils
import com.velvivik.base.utils.DisplayUtils
import com.velvivik.base.utils.ToastUtils
import com.velvivik.base.utils.device.StatusBarUtils
import com.github.iielse.imageviewer.ImageViewerBuilder
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseActivity
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.response.OfflinePlaybookCharacterDetail
import com.zalranor.detective.model.source.response.OfflinePlaybookDetailResponse
import com.zalranor.detective.model.source.response.OfflinePlaybookResource
import com.zalranor.detective.model.source.response.PlayBookDetailResponse
import com.zalranor.detective.module.playbook.offline.offlinestores.OfflineStoreListActivity
import com.zalranor.detective.module.playbook.playBookListPage.CommonWebViewActivity
import com.zalranor.detective.module.playbook.playbookdetail.RolesAdapter
import com.zalranor.detective.utils.image.ImageLoader
import com.zalranor.detective.utils.image.ImageUrlUtils
import com.zalranor.detective.utils.imageviewer.ImageViewerData
import com.zalranor.detective.utils.imageviewer.PhotoDataSource
import com.zalranor.detective.utils.imageviewer.PhotoImageLoader
import com.zalranor.detective.utils.imageviewer.PhotoViewRegistry
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import com.zalranor.detective.view.ninegrid.NineGridImageHandler
import com.netease.nim.uikit.common.ui.widget.CommonToolBar
import kotlinx.android.synthetic.main.activity_offline_playbook_detail.*

class OfflinePlaybookDetailActivity : BaseActivity(), OfflinePlaybookDetailContract.View2 {

    // Data source for the full-screen image viewer. It is null until the first showImageViewer
    // call and is reused after that; later reference binds replace its data list.
    private var imageViewer: PhotoDataSource? = null

    private var tagAdapter: TagAdapter? = null

    private var referenceAdapter: ReferenceAdapter? = null

    // Read from the launching intent in initData and empty when the extra is missing; the store
    // list and photo screens receive it.
    var playbookId: String = ""
        private set

    var rolesAdapter: RolesAdapter? = null
        private set

    private var presenter: OfflinePlaybookDetailContract.Presenter? = null

    // Last loaded detail. The toolbar and store click handlers return early while it is null and
    // take its id for presenter calls.
    var detailResponse: OfflinePlaybookDetailResponse? = null
        private set

    // The same instance goes to the reference adapter and to every image viewer built in
    // showImageViewer.
    private val imageProvider = PhotoViewRegistry()

    override fun setupStatusBar() {
        StatusBarUtils.setStatusBar(this, findViewById(R.id.toolbar))
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_offline_playbook_detail
    }

    override fun getPresenter(): OfflinePlaybookDetailContract.Presenter? {
        return presenter
    }

    override fun onSuccess2(presenter: OfflinePlaybookDetailContract.Presenter?) {
        this.presenter = presenter
    }

    override fun initView() {
        ctbToolbar.setCommonClickListener(object : CommonToolBar.CommonClickListener() {
            override fun onBack(v: View?) {
                onBackPressed()
            }

            // The share action only shows a fixed toast, and only after a detail has loaded.
            override fun onRightImgAction(v: View?) {
                super.onRightImgAction(v)
                detailResponse?.let {
                    showScreenshotTipToast()
                }
            }
        })
        // References show as a three-column grid and roles as a vertical list.
        rvReferences.layoutManager = GridLayoutManager(this, 3)
        rvRoles.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        tvStoreAppoint.setOnClickListener(storeClickListener)
        llPlayed.setOnClickListener(toolbarClickListener)
        llWantPlay.setOnClickListener(toolbarClickListener)
    }

    // Asks the presenter to load the detail again for the given id; the action code is not used
    // here.
    override fun onItemAction(playbookId: String, action: Int) {
        presenter?.loadDetail(playbookId)
    }

    private fun showScreenshotTipToast() {
        ToastUtils.showToast("请截屏分享")
    }

    override fun initData() {
        // the presenter registers itself through onSuccess2
        OfflinePlaybookDetailPresenter(this)
        // The key must match the one written by createIntent. A missing extra leaves an empty id,
        // which is still passed to loadDetail.
        playbookId = intent.getStringExtra("playbookId") ?: ""
        // The non-null assertion relies on the presenter constructor having called onSuccess2
        // just above.
        presenter!!.loadDetail(playbookId)
    }

    // Stores the response first because the click handlers read it, then binds each section. Since
    // this can run again after onItemAction, each section sets its views for both the present and
    // the absent case.
    override fun showPlaybookDetail(response: OfflinePlaybookDetailResponse) {
        detailResponse = response
        bindHeader(response)
        response.publisher?.let { publisher ->
            llPublisher.visibility = View.VISIBLE
            tvPublisher.text = publisher.name
            tvPlayShopName.text = "发行:" + publisher.name
            ImageLoader.loadCircleUrl(ivPublisher,
                ImageUrlUtils.withHeight(publisher.logo, 300))
            // The publisher row is clickable, with an arrow, only when the publisher has a url.
            // Otherwise its listener is cleared, so a later response without a url leaves no old
            // link behind.
            if (!TextUtils.isEmpty(publisher.url)) {
                ivPublisherArrow.visibility = View.VISIBLE
                llPublisher.setOnClickListener(object : OnNoDoubleClickListener2() {
                    override fun onNoDoubleClick(v: View?) {
                        startActivity(CommonWebViewActivity.createIntent(this@OfflinePlaybookDetailActivity, publisher.url))

                    }
                })
            } else {
                ivPublisherArrow.visibility = View.INVISIBLE
                llPublisher.setOnClickListener(null)

            }

        } ?: run {
            llPublisher.visibility = View.GONE
        }
        if (TextUtils.isEmpty(response.brief)) {
            etvBrief.visibility = View.GONE
        } else {
            etvBrief.visibility = View.VISIBLE
            etvBrief.text = response.brief

        }
        bindRoles(response.detail)
        // At most six resources are bound here; for example, nine resources bind only the first
        // six. When resources is null, bindReferences is not called and the section keeps its
        // previous state.
        response.resources?.let {
            if (it.size > 6) {
                bindReferences(it.subList(0, 6))
            } else {
                bindReferences(response.resources)
            }
        }
        tvStoreAppoint.text = getString(R.string.subscribe)

    }

    // Fills the cover, title, duration, tags, counts, shop card, author and the played and
    // want-play buttons from one response.
    private fun bindHeader(response: OfflinePlaybookDetailResponse) {
        // One image source is loaded at two heights: a blurred 1000 px version as the backdrop and
        // a rounded 400 px version as the cover.
        ImageLoader.loadBlurUrl(sivPlaybookBg,
            ImageUrlUtils.withHeight(response.image, 1000),
            25, 2)
        ImageLoader.loadUrlWithRadius(ivOfflinePlaybook, ImageUrlUtils.withHeight(response.image, 400), DisplayUtils.dp2px(this, 5f))
        tvOfflinePlaybookName.text = response.name
        // The divider stays INVISIBLE rather than GONE when there is no estimate, so it keeps its
        // layout space.
        if (TextUtils.isEmpty(response.estimate_time)) {
            viewLine.visibility = View.INVISIBLE
        } else {
            viewLine.visibility = View.VISIBLE

        }
        tvOfflinePlaybookDuration.text = response.estimate_time;
        // Copies the tags so the player count can be put first without changing the response. For
        // example, player_cnt 6 and tags [a, b] give [6人, a, b].
        val tagList: MutableList<String> = mutableListOf(*response.tags.toTypedArray())
        //剧本人数开头
        tagList.add(0, "${response.player_cnt}人")


        // The layout manager and adapter are created only on the first bind. Later calls pass
        // tagList to the existing adapter.
        if (tagAdapter == null) {
            rvTag.layoutManager = FlexboxLayoutManager(this).apply {
                //方向 主轴为水平方向，起点在左端
                flexDirection = FlexDirection.ROW
                //左对齐
                alignItems = AlignItems.FLEX_START
                //伸缩项目不在主轴上占据额外空间
                justifyContent = JustifyContent.FLEX_START
                //按正常方向换行
                flexWrap = FlexWrap.WRAP
            }

            tagAdapter = TagAdapter(R.layout.item_offline_tag, tagList).also { adapter ->
                adapter.bindToRecyclerView(rvTag)
            }
        } else {
            tagAdapter?.setNewData(tagList)
        }
        tvOfflinePeople.text = "${response.player_cnt}人"
        tvWantPlayCount.text = response.want_play_cnt.toString()
        tvPlayedCount.text = response.has_play_cnt.toString()
        // The shop card shows only when goods exist and at least one of the two store links is
        // non-empty. In every other case it is hidden.
        response.goods?.let { goods ->
            if (!TextUtils.isEmpty(goods.store_links_uri) || !TextUtils.isEmpty(goods.store_links_url)) {
                rlShop.visibility = View.VISIBLE
                tvCurrentPrice.text = "¥ " + goods.discount_price;
                tvOriginalPrice.text = if (TextUtils.isEmpty(goods.original_price)) "" else ("原价" + goods.original_price)
                // Assigning flags replaces any other paint flags with strike-through alone.
                tvOriginalPrice.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
                tvShopName.text = "${goods.name}"
                tvbrief.text = "${goods.brief}"
                // The listener captures this goods object, so each bind installs the newest links.
                // Null links are passed on as empty strings.
                tvBuyInfo.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        openGoodsLink(goods.store_links_uri
                                ?: "", goods.store_links_url ?: "")
                    }

                })
            } else {
                rlShop.visibility = View.GONE
            }
        } ?: run {
            rlShop.visibility = View.GONE
        }
        response.author?.let { author ->
            if (!TextUtils.isEmpty(author.name)) {
                tvOfflinePlaybookAuthor.visibility = View.VISIBLE
                tvOfflinePlaybookAuthor.text = "作者 :" + author.name
            } else {
                tvOfflinePlaybookAuthor.visibility = View.INVISIBLE
            }

        } ?: run {
            tvOfflinePlaybookAuthor.visibility = View.INVISIBLE
        }
        // Status 1 means already marked. The row then stops taking clicks and shows the checked
        // icon with white text at alpha 0xCC; any other value restores the clickable row with
        // opaque white text.
        if (response.user_has_play_status == 1) {
            llPlayed.isClickable = false
            ivPlayedTag.setImageResource(R.drawable.ic_offline_playbook_checked_tag)
            tvPlayedTag.setTextColor(Color.parseColor("#CCffffff"))
        } else {
            ivPlayedTag.setImageResource(R.drawable.ic_star_unsolid)
            llPlayed.isClickable = true
            tvPlayedTag.setTextColor(Color.parseColor("#ffffff"))
        }
        // The same rule applies to the want-play row, which falls back to its own unchecked icon.
        if (response.user_want_play_status == 1) {
            llWantPlay.isClickable = false
            tvWantPlay.setTextColor(Color.parseColor("#CCffffff"))
            ivWantPlay.setImageResource(R.drawable.ic_offline_playbook_checked_tag)
        } else {
            llWantPlay.isClickable = true
            tvWantPlay.setTextColor(Color.parseColor("#ffffff"))
            ivWantPlay.setImageResource(R.drawable.ic_offline_tag_want_play)
        }
    }


    // Serves both the played and the want-play rows by view id. Rows made non-clickable in
    // bindHeader stop reaching it. The played row calls removeFromFavorites and the want-play row
    // calls addToFavorites, both with the loaded detail's id.
    private val toolbarClickListener = object : OnNoDoubleClickListener2(200) {
        override fun onNoDoubleClick(v: View?) {
            if (detailResponse == null) {
                return
            }
            when (v?.id) {
                R.id.llPlayed -> presenter?.removeFromFavorites(detailResponse!!.id)
                R.id.llWantPlay -> presenter?.addToFavorites(detailResponse!!.id)

            }

        }
    }

    // Opens the store list for playbookId, but only after a detail has loaded.
    private val storeClickListener = object : OnNoDoubleClickListener2() {
        override fun onNoDoubleClick(v: View?) {
            if (detailResponse == null) {
                return
            }
            startActivity(OfflineStoreListActivity.LAUNCHER.createIntent(this@OfflinePlaybookDetailActivity, playbookId))
        }
    }

    // Keeps only type 0 resources that have a cover image. Each one's index in the full input list
    // becomes its id; for example, [image, video, image] gives ids 0 and 2. findImageItem matches
    // these ids against clicked adapter positions.
    private fun toImageItems(items: List<OfflinePlaybookResource>): List<ImageViewerData> {
        val imageItems = mutableListOf<ImageViewerData>()
        for ((index, item) in items.withIndex()) {
            if (item.type == 0) {
                item.coverImage?.let {
                    imageItems.add(ImageViewerData(index.toLong(), it))
                }
            }
        }
        return imageItems
    }

    // Shows or hides the reference section and feeds the viewer data. The adapter and its item
    // click listener are created on the first non-empty bind, and the listener keeps the image
    // list built in that call. Later calls only refresh the adapter data and the list of any
    // existing viewer.
    private fun bindReferences(vReference: List<OfflinePlaybookResource>?) {
        val imageItems = arrayListOf<ImageViewerData>()
        if (!vReference.isNullOrEmpty()) {
            imageItems.addAll(toImageItems(vReference))
            imageViewer?.dataList = imageItems
            vReferenceDivider.visibility = View.VISIBLE
            rvReferences.visibility = View.VISIBLE
            llReferrence.visibility = View.VISIBLE
            llReferrence.visibility = View.VISIBLE
            if (referenceAdapter == null) {
                referenceAdapter = ReferenceAdapter(R.layout.item_offline_playbook_reference, vReference, imageProvider).also { adapter ->
                    adapter.bindToRecyclerView(rvReferences)
                    adapter.onItemClickListener = ReferenceItemClickListener(adapter, this, imageItems)
                }
            }

        } else {
            vReferenceDivider.visibility = View.GONE
            llReferrence.visibility = View.GONE
            rvReferences.visibility = View.GONE
            llReferrence.visibility = View.GONE
        }
        // The section header is rebound on each call and always opens the full photo screen for
        // playbookId.
        llReferrence.setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View?) {
                startActivity(OfflinePhotoMoreActivity.createIntent(this@OfflinePlaybookDetailActivity, playbookId))
            }
        })
        // Does nothing while no adapter has been created, for example when every bind so far was
        // empty.
        referenceAdapter?.setNewData(vReference)
    }

    // Returns the image whose id equals the clicked position, or else the first image. For
    // example, ids [0, 2] with index 1 return the image with id 0. It returns null only for an
    // empty list.
    private fun findImageItem(images: List<ImageViewerData>, index: Int): ImageViewerData? {
        images.find { it.id == index.toLong() }?.let {
            return it
        }

        return if (images.size > 0) images[0] else null
    }

    // Called from ReferenceItemClickListener with an adapter position. Nothing opens when no start
    // item is found. The data source is created once and is later pointed at the new start item
    // and list. The builder also receives the position as its start key.
    fun showImageViewer(images: ArrayList<ImageViewerData>, position: Int) {
        val startItem = findImageItem(images, position) ?: return
        if (imageViewer == null) {
            imageViewer = PhotoDataSource(startItem, images)
        } else {
            imageViewer?.initPhoto = startItem
            imageViewer?.dataList = images
        }
        imageViewer?.let { dataSource ->
            ImageViewerBuilder(this, PhotoImageLoader(), dataSource, imageProvider, position.toLong())
                    .setVHCustomizer(NineGridImageHandler(this))
                    .show()
        }
    }

    // Copies each offline character into the shared CharactersBean type so that RolesAdapter can
    // be reused. When there are no characters, the whole roles section is hidden.
    private fun bindRoles(roles: OfflinePlaybookCharacterDetail?) {
        if (roles?.characters.isNullOrEmpty()) {
            vRoleIntroductionDivider.visibility = View.GONE
            tvRoleIntroduce.visibility = View.GONE
            rvRoles.visibility = View.GONE
            rlRoles.visibility = View.GONE
        } else {
            vRoleIntroductionDivider.visibility = View.VISIBLE
            tvRoleIntroduce.visibility = View.VISIBLE
            rvRoles.visibility = View.VISIBLE
            rlRoles.visibility = View.VISIBLE
            // These three values are local to each bind and captured by the toggle listener below,
            // so every bind starts collapsed.
            var isDesc = false
            val roleList = mutableListOf<PlayBookDetailResponse.CharactersBean>()
            val item = mutableListOf<PlayBookDetailResponse.CharactersBean>()
            for (role in roles!!.characters) {
                val charactersBean = PlayBookDetailResponse.CharactersBean()
                charactersBean.age = role.age
                charactersBean.nickname = role.nickname
                charactersBean.gender = role.gender
                charactersBean.description = role.description
                charactersBean.image = role.image
                roleList.add(charactersBean)
            }
            // The adapter and its click listener are created once and kept across later binds.
            if (rolesAdapter == null) {
                rolesAdapter = RolesAdapter().also { adapter ->
                    adapter.bindToRecyclerView(rvRoles)
                    adapter.onItemClickListener = RoleItemClickListener(adapter, this)
                }

            }
            tvRoleNum.text = "(" + roleList.size + "人)"

            // With more than three roles, only the first three show until the toggle is tapped.
            // For example, five roles show three, then all five, then three again.
            if (roleList.size > 3) {
                ivIsshow.visibility = View.VISIBLE
                item.clear()
                item.addAll(roleList.subList(0, 3))
                rolesAdapter!!.setNewData(item)

            } else {
                // The toggle is hidden here and shown again when a later bind has more than three roles.
                ivIsshow.visibility = View.GONE
                rolesAdapter!!.setNewData(roleList)
            }

            // This listener is replaced on each bind, so the toggle always works on the latest
            // role lists.
            ivIsshow.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (isDesc) {
                        rolesAdapter!!.setNewData(item)
                        isDesc = false
                        ivIsshow.setImageResource(R.drawable.ic_expand_more_black)
                    } else {
                        rolesAdapter!!.setNewData(roleList)
                        isDesc = true
                        ivIsshow.setImageResource(R.drawable.ic_expand_more_black_up)
                    }
                }
            })
        }
    }


    // Shows the error message as a toast; nothing else on the screen changes.
    override fun onError2(error: ErrorHandler.ApiException2?) {
        ToastUtils.showToast(error?.message)
    }

    // Uses the first argument only when the app with the given package is installed and that
    // argument is non-empty; otherwise it uses the second. Any exception while parsing or starting
    // the view intent is caught and printed, so a missing handler does not end the screen.
    fun openGoodsLink(goodDetail: String, goodHtml: String) {
        var intent = Intent(
            Intent.ACTION_VIEW)
        try {
            var url: String?
            if (AppUtils.isAppInstalled("com.taobao.taobao")) {
                if (!TextUtils.isEmpty(goodDetail)) {
                    url = goodDetail
                } else {
                    url = goodHtml
                }
            } else {
                url = goodHtml
            }
            intent.data = Uri.parse(url)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    companion object {
        /**
         * Builds the launch intent. Its extra key must match the one read in initData.
         */
        fun createIntent(context: Context, playbookId: String): Intent {
            val intent = Intent(context, OfflinePlaybookDetailActivity::class.java)
            intent.putExtra("playbookId", playbookId)
            return intent
        }
    }

}
