/*
 * Shows a swipeable full-screen pager of album photos, one AlbumDetailFragment per id from the
 * launch intent, with a toolbar, a page counter and a like/comment bar laid over it. Each fragment
 * talks back through AlbumListView. bindAlbumDetail fills the overlay with that photo's counts,
 * text and date, and records the fragment as the target for download, delete, like and comment
 * actions. toggleContentBar slides the overlay out or back in. The shared state is albumDetail and
 * albumDetailFragment, so every action goes to whichever fragment bound last. Back navigation and
 * dismissLoading both finish the activity; only dismissLoading(true) sets RESULT_OK.
 */
package com.zalranor.detective.module.info.userinfo.userprofile.album.albumlist

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.text.InputType
import android.text.TextUtils
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.viewpager.widget.ViewPager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.velvivik.base.utils.device.StatusBarUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseActivity
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.callback.DialogButtonListener
import com.zalranor.detective.model.source.choice.TitledChoiceEntity
import com.zalranor.detective.model.source.response.AlbumDetailResponse
import com.zalranor.detective.module.info.inputlayout.FloatEditorCallback
import com.zalranor.detective.module.info.inputlayout.FloatEditorConfig
import com.zalranor.detective.module.info.inputlayout.FloatEditorDialog
import com.zalranor.detective.module.info.userinfo.textdetail.TextDetailActivity
import com.zalranor.detective.module.info.userinfo.userprofile.album.albumdetail.AlbumDetailFragment
import com.zalranor.detective.utils.DialogUtils2
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener
import com.netease.nim.uikit.common.ui.widget.CommonToolBar
import com.netease.nim.uikit.common.util.sys.TimeUtil
import kotlinx.android.synthetic.main.activity_album_list.*

class AlbumListActivity : BaseActivity(), View.OnClickListener, AlbumListView {
    // Holds the detail from the most recent bindAlbumDetail. While it is null, tapping the content
    // text does nothing.
    var albumDetail: AlbumDetailResponse? = null
        private set
    // Holds the fragment that last called bindAlbumDetail. Every menu and bar action is forwarded
    // to it through a safe call, so these actions are no-ops until some fragment binds.
    var albumDetailFragment: AlbumDetailFragment? = null
        private set
    // Read from the "isOwner" extra in initData. It decides whether the toolbar menu offers the
    // delete choice.
    var isOwner: Boolean = false
        private set
    // Zero until initData measures it, so getStatusBarHeight returns 0 if called earlier.
    private var statusBarHeight = 0

    // The extra keys written in createIntent ("ids", "isOwner", "currentPos") must match the keys
    // that initData reads back.
    companion object {
        @JvmStatic
        fun createIntent(
            context: Context,
            albums: ArrayList<Int>,
            currentPos: Int,
            isOwner: Boolean
        ): Intent {
            return Intent(context, AlbumListActivity::class.java)
                .apply {
                    putIntegerArrayListExtra("ids", albums)
                    putExtra("isOwner", isOwner)
                    putExtra("currentPos", currentPos)
                }
        }
    }

    // Exposes the height measured in initData through AlbumListView.
    override fun getStatusBarHeight(): Int {
        return statusBarHeight
    }

    override fun setupStatusBar() {
        StatusBarUtils.setStatusBar(this, null)
    }

    override fun getPresenter(): VoidCallback? = null

    override fun getLayoutId(): Int = R.layout.activity_album_list

    // If the "ids" extra is missing, an empty list is used. The pager then has zero pages and the
    // counter reads "1/0".
    override fun initData() {
        val albumList = intent.getIntegerArrayListExtra("ids") ?: arrayListOf<Int>()
        statusBarHeight = StatusBarUtils.getStatusBarHeight(this)
        ctbToolbar.setPadding(0, statusBarHeight, 0, 0)
        isOwner = intent.getBooleanExtra("isOwner", false)
        // Each page fragment receives this activity as its AlbumListView callback.
        vpAlbums.adapter = AlbumListAdapter(supportFragmentManager, albumList, this)
        currentPosition = intent.getIntExtra("currentPos", 0)
        // A start position past the end leaves the pager on page 0 and shows "1/N". For example,
        // currentPos 5 with 3 ids shows "1/3", while currentPosition still holds 5.
        if (currentPosition < albumList.size) {
            vpAlbums.currentItem = currentPosition
            tvIndex.text = "${currentPosition + 1}/${albumList.size}"
        } else {
            tvIndex.text = "1/${albumList.size}"
        }
        vpAlbums.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // The counter is 1-based: selecting position 2 of 5 ids shows "3/5". Calling
            // toggleContentAnimation(false) brings the overlay back if it was hidden on the
            // previous page.
            override fun onPageSelected(position: Int) {
                tvIndex.text = "${position + 1}/${albumList.size}"
                llIndex.visibility = View.VISIBLE
                setCurrentPosition(position)
                toggleContentAnimation(false)
            }

        })
    }

    override fun initView() {
        ctbToolbar.setCommonClickListener(object : CommonToolBar.CommonClickListener() {
            override fun onBack(view: View?) {
                onBackPressed()
            }

            // Choice 1 is always offered (download) and choice 2 (delete) only for the owner. The
            // click handler tells them apart by the entity's position value, not by the row index.
            override fun onRightImgAction(view: View?) {
                super.onRightImgAction(view)
                val choices = ArrayList<TitledChoiceEntity>()
                choices.add(TitledChoiceEntity(getString(R.string.download), 1))
                if (isOwner) choices.add(TitledChoiceEntity(getString(R.string.delete), 2))
                DialogUtils2.showSelectDialogNoTitle(
                    this@AlbumListActivity,
                    choices,
                    object : OnNoDoubleItemClickListener() {
                        override fun onNoDoubleItemClick(
                            adapter: BaseQuickAdapter<*, *>?,
                            view: View?,
                            position: Int
                        ) {
                            val item = adapter?.getItem(position)
                            if (item is TitledChoiceEntity) {
                                when (item.position) {
                                    1 -> albumDetailFragment?.checkPermissionAndSave()
                                    // Delete needs confirmation. The left button does nothing
                                    // here, and the right button forwards the delete to the
                                    // currently bound fragment.
                                    2 -> DialogUtils2.showListenerDialog(
                                        this@AlbumListActivity,
                                        getString(R.string.affirm_delete_current_photo),
                                        object : DialogButtonListener {
                                            override fun onLeftClick(dialog: Dialog?, v: View?) =
                                                false

                                            override fun onRightClick(dialog: Dialog?, v: View?): Boolean {
                                                albumDetailFragment?.deleteAlbum()
                                                return false
                                            }

                                        })
                                }
                            }
                        }
                    })
            }

        })
        ll_album_like.setOnClickListener(this)
        ll_album_comment.setOnClickListener(this)
        tv_publish_comment.setOnClickListener(this)
        // Tapping the page counter closes the screen the same way back does.
        llIndex.setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(view: View?) {
                onBackPressed()
            }
        })
        tv_album_content.setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View) {
                // Navigation only happens once a detail with non-empty content is bound. It passes
                // the on-screen text and the toolbar title, not fields read from albumDetail.
                if (albumDetail == null || TextUtils.isEmpty(albumDetail?.content)) return
                startActivity(
                    TextDetailActivity.newIntent(
                        this@AlbumListActivity,
                        tv_album_content.text.toString(),
                        ctbToolbar.title
                    )
                )
            }

        })
    }

    // Updated from the intent and on every page change.
    private var currentPosition = 0

    fun setCurrentPosition(position: Int) {
        this.currentPosition = position
    }

    // Duration in milliseconds, used for both the hide and the show slide.
    private val animTime = 250L

    // true slides the toolbar and comment bar out of view, false brings them back
    private fun toggleContentAnimation(show: Boolean) {
        // The visibility of tv_album_content acts as the overlay's shown/hidden flag. It is
        // switched at once, before the animation runs, so a repeated call in the same direction is
        // a no-op. Hiding moves the toolbar up by its own height and the comment bar down by its
        // own height.
        if (show) {
            if (tv_album_content.visibility == View.VISIBLE) {
                tv_album_content.visibility = View.INVISIBLE
                val animator = AnimatorSet()
                animator.duration = animTime
                animator.interpolator = LinearInterpolator()
                animator.playTogether(
                    ObjectAnimator.ofFloat(
                        ctbToolbar,
                        "translationY",
                        *floatArrayOf(0f, -ctbToolbar.height.toFloat())
                    ),
                    ObjectAnimator.ofFloat(
                        ll_comment,
                        "translationY", *floatArrayOf(0f, ll_comment.height.toFloat())
                    ))
                animator.start()
            }
        } else {
            if (tv_album_content.visibility != View.VISIBLE) {
                tv_album_content.visibility = View.VISIBLE
                val animator = AnimatorSet()
                animator.duration = animTime
                animator.interpolator = LinearInterpolator()
                // Showing animates from the current translationY back to 0, so a bar that is only
                // partly moved still returns to its resting place.
                animator.playTogether(
                    ObjectAnimator.ofFloat(
                        ctbToolbar,
                        "translationY",
                        *floatArrayOf(ctbToolbar.translationY, 0f)
                    ),
                    ObjectAnimator.ofFloat(
                        ll_comment,
                        "translationY", *floatArrayOf(ll_comment.translationY, 0f)
                    ))
                animator.start()
            }
        }
    }

    // Called through AlbumListView. It flips the overlay based on the current content visibility.
    override fun toggleContentBar() {
        if (tv_album_content.visibility == View.VISIBLE) {
            toggleContentAnimation(true)
        } else {
            toggleContentAnimation(false)
        }
    }

    // Required by AlbumListView; it has no effect in this screen.
    override fun onDetailRefresh() {

    }

    override fun bindAlbumDetail(response: AlbumDetailResponse, fragment: AlbumDetailFragment) {
        albumDetail = response
        albumDetailFragment = fragment
        // A negative count shows as blank text. For example, like_cnt -1 gives "" while 0 gives
        // "0"; comment_cnt below follows the same rule.
        if (response.like_cnt < 0) {
            tv_like_num.text = ""
        } else {
            tv_like_num.text = response.like_cnt.toString()
        }
        if (response.comment_cnt < 0) {
            tv_comment_num.text = ""
        } else {
            tv_comment_num.text = response.comment_cnt.toString()
        }
        tv_album_content.text = response.content
        // The formatted created_at becomes the toolbar title, which the content tap later passes
        // on to TextDetailActivity.
        ctbToolbar.setTitle(TimeUtil.getFormatTime2(response.created_at))
        // A like value of exactly 1 means liked: red count with the box checked. Any other value
        // gives gray and unchecked.
        if (response.like == 1) {
            tv_like_num.setTextColor(resources.getColor(R.color.red_v2))
            cb_album_like.isChecked = true
        } else {
            tv_like_num.setTextColor(resources.getColor(R.color.gray_v4))
            cb_album_like.isChecked = false
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_publish_comment -> {
                // Opens a single-line text editor dialog. The submitted text goes to the bound
                // fragment's commentAlbum.
                val config = FloatEditorConfig.Builder()
                    .setTitle(getString(R.string.please_input))
                    .setHint(getString(R.string.please_input_you_comment_content))
                    .setSubmitText(getString(R.string.confirm))
                    .setInputType(InputType.TYPE_CLASS_TEXT)
                    .build()
                FloatEditorDialog.start(this, config, object : FloatEditorCallback {
                    override fun onSubmit(content: String) {
                        albumDetailFragment?.commentAlbum(content)
                    }
                })
            }
            R.id.ll_album_like -> {
                albumDetailFragment?.likeAlbum()
            }
            R.id.ll_album_comment -> {
                albumDetailFragment?.showComments()
            }
        }
    }

    // Back always routes through dismissLoading(false), so it finishes without setting RESULT_OK.
    override fun onBackPressed() {
        dismissLoading(false)
    }

    // Finishes the activity. When resultOk is true, it first returns the launch intent with
    // RESULT_OK.
    override fun dismissLoading(resultOk: Boolean) {
        if (resultOk) setResult(RESULT_OK, intent)
        finish()
    }
}
