/*
 * Shows a popup listing share platforms in a four-column grid, with a cancel button that dismisses
 * it. The first init builds the content view: it creates the adapter with an empty list, binds it
 * to the RecyclerView and wires the item listener. The second init then loads mList, which works
 * only because it runs after the first. Item taps go through ShareItemClickListener, which reads
 * the interceptor set by setShareInterceptor at tap time. Showing and dismissing slide the content
 * vertically by the popup's height.
 */
package com.zalranor.detective.view.ppw

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalranor.detective.R
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import razerdp.basepopup.BasePopupWindow

/**
 * 通用分发ppw
 */
class SharePPW(context: Context, mList: List<SharePPW.SharePlatform>) : BasePopupWindow(context) {

    /**
     * Stays null until onCreateContentView runs, which is why calls on it use safe calls.
     */
    private var adapter: ShareAdapter? = null

    /**
     * While null, taps on platform items leave the popup open and do nothing.
     */
    private var shareInterceptor: OnShareInterceptor? = null

    init {
        setContentView(onCreateContentView())
    }

    /**
     * Runs after the content view is built, so the adapter exists and takes mList.
     */
    init {
        adapter?.setNewData(mList)
    }

    fun onCreateContentView(): View {
        val parentView = createPopupById(R.layout.ppw_common_share)
        parentView.findViewById<View>(R.id.tvCancel).setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View?) {
                dismiss()
            }
        })
        val rvPlatforms = parentView.findViewById<RecyclerView>(R.id.rvPlatforms)
        // Four columns, so for example seven platforms fill one row of four and a second row of
        // three.
        rvPlatforms.layoutManager = GridLayoutManager(context, 4)
        // The adapter starts empty. The constructor's list arrives later through setNewData in the
        // second init.
        val mList = ArrayList<SharePlatform>()
        adapter = ShareAdapter(mList)
        adapter?.bindToRecyclerView(rvPlatforms)
        adapter?.openLoadAnimation(3)
        // The listener needs the popup itself so it can ask the interceptor and dismiss through
        // dismiss().
        adapter?.onItemClickListener = ShareItemClickListener(adapter!!, this, rvPlatforms)
        return parentView
    }

    fun setShareInterceptor(interceptor: OnShareInterceptor?) {
        // Can be changed at any time, because the item listener reads it again on each tap.
        shareInterceptor = interceptor
    }

    fun getShareInterceptor(): OnShareInterceptor? {
        return shareInterceptor
    }

    override fun onCreateShowAnimator(): Animator {
        return createTranslateAnimator(true)
    }

    override fun onCreateDismissAnimator(): Animator {
        return createTranslateAnimator(false)
    }

    /**
     * Slides the content vertically by height pixels: showing goes from height down to 0, hiding goes
     * from 0 to height. Both take 300 ms at constant speed.
     */
    private fun createTranslateAnimator(isShow: Boolean): Animator {
        // For a height of 600, showing animates translationY from 600 to 0, so the content starts
        // one full height below its resting place. Hiding animates it from 0 to 600.
        val animator = ObjectAnimator.ofFloat(
                displayAnimateView,
                View.TRANSLATION_Y,
                if (isShow) height.toFloat() else 0f,
                if (isShow) 0f else height.toFloat()
        )
        animator.duration = 300
        animator.interpolator = LinearInterpolator()
        return animator
    }

    /**
     * Tells the popup whether a platform tap is handled elsewhere. The popup dismisses itself only
     * when interceptItemClick returns false.
     */
    interface OnShareInterceptor {
        /**
         * 点击后是否拦截
         * @param type  渠道id
         *
         * @return true 拦截 false 不拦截
         */
        fun interceptItemClick(type: Int): Boolean
    }

    /**
     * One grid entry. Its id selects a built-in icon and label in ShareAdapter. The entry's own
     * icon and name are shown only when the id matches none of the built-in constants.
     */
    class SharePlatform {
        private val platformId: Int
        private var name: String? = null
        private var iconRes: Int = 0

        /**
         * Leaves iconRes at 0 and name empty, which is enough for built-in ids because the adapter
         * supplies their icon and label.
         */
        constructor(platformId: Int) {
            this.platformId = platformId
            name = ""
        }

        /**
         * Runs the one-argument constructor first, then replaces the empty name and the 0 icon.
         */
        constructor(platformId: Int, iconRes: Int, name: String) : this(platformId) {
            this.name = name
            this.iconRes = iconRes
        }

        fun getPlatformId(): Int {
            return platformId
        }

        fun getName(): String? {
            return name
        }

        fun getIconRes(): Int {
            return iconRes
        }

        /**
         * The built-in ids run from 1 to 7, and each has a fixed icon and label in
         * convertPlatform. An entry that should show its own icon and name needs an id outside
         * this range.
         */
        companion object {
            const val TEAM_HELPER = 7
            const val DETECTIVE_WORLD = 4
            const val WEREWOLF_CLUB = 5
            /**
             * 应用内好友
             */
            const val INTERNAL_FRIEND = 3
            /**
             * 微信
             */
            const val PLATFORM_WECHAT = 1
            /**
             * QQ
             */
            const val PLATFORM_QQ = 2
            /**
             * 朋友圈
             */
            const val PLATFORM_WXCIRCLE = 6
        }
    }

    /**
     * Inflates item_share for each entry and fills it through convertPlatform.
     */
    class ShareAdapter(list: MutableList<SharePlatform>?) : BaseQuickAdapter<SharePlatform, BaseViewHolder>(R.layout.item_share, list) {

        override fun convert(helper: BaseViewHolder, item: SharePlatform) {
            convertPlatform(helper, item)
        }

        protected fun convertPlatform(helper: BaseViewHolder, item: SharePlatform) {
            // The id alone decides what is shown. For example, id 2 gets the QQ icon and "QQ好友"
            // even if the entry carries a different name or icon.
            when (item.getPlatformId()) {
                SharePlatform.PLATFORM_WECHAT -> {
                    helper.setImageResource(R.id.ivPlatform, R.drawable.ic_invite_wechat)
                    helper.setText(R.id.tvPlatform, "微信")
                }
                SharePlatform.PLATFORM_QQ -> {
                    helper.setImageResource(R.id.ivPlatform, R.drawable.ic_invite_qq_share)
                    helper.setText(R.id.tvPlatform, "QQ好友")
                }
                SharePlatform.INTERNAL_FRIEND -> {
                    helper.setImageResource(R.id.ivPlatform, R.drawable.ic_invite_internal_share)
                    helper.setText(R.id.tvPlatform, "应用内好友")
                }
                SharePlatform.PLATFORM_WXCIRCLE -> {
                    helper.setImageResource(R.id.ivPlatform, R.drawable.ic_share_to_wechatmoment)
                    helper.setText(R.id.tvPlatform, "朋友圈")
                }
                SharePlatform.DETECTIVE_WORLD -> {
                    helper.setImageResource(R.id.ivPlatform, R.drawable.ic_share_world_channel)
                    helper.setText(R.id.tvPlatform, "约本剧组")
                }
                SharePlatform.WEREWOLF_CLUB -> {
                    helper.setImageResource(R.id.ivPlatform, R.drawable.ic_share_club)
                    helper.setText(R.id.tvPlatform, "俱乐部")
                }
                SharePlatform.TEAM_HELPER -> {
                    helper.setImageResource(R.id.ivPlatform, R.drawable.ic_share_team)
                    helper.setText(R.id.tvPlatform, "我的小队")
                }
                else -> {
                    // Uses the entry's own values. An entry made with the one-argument constructor
                    // gets icon resource 0 and an empty label.
                    helper.setImageResource(R.id.ivPlatform, item.getIconRes())
                    helper.setText(R.id.tvPlatform, item.getName())
                }
            }
        }
    }
}
