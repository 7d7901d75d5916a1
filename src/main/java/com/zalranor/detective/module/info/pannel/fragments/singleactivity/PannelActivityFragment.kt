/*
 * Shows one panel activity's title, rounded image and description, and opens the activity's link
 * when the button is tapped. loadData builds a PannelActivityPresenter, reads the id from the
 * arguments and asks for that activity's info. The result comes back in showActivityInfo and
 * errors come back in onError2 as a toast. The base class reaches the same presenter through
 * getPresenter, typed as a VoidCallback.
 */
package com.zalranor.detective.module.info.pannel.fragments.singleactivity

import android.view.View
import com.blankj.utilcode.util.ClickUtils
import com.velvivik.base.utils.AnalyticsTracker
import com.velvivik.base.utils.DisplayUtils
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseKtFragment
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.response.PannelActivityInfoResponse
import com.zalranor.detective.utils.DeepLinkHandler
import com.zalranor.detective.utils.image.ImageLoader
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import kotlinx.android.synthetic.main.fragment_pannel_activity.*

class PannelActivityFragment :
        BaseKtFragment(),
        PannelActivityContract.View2 {

    private var presenter: PannelActivityContract.Presenter? = null
    // Stays empty when the argument is missing, and the request is still sent with that empty id.
    private var activityId: String = ""
    override fun initView() {
        ClickUtils.applyPressedViewScale(tvViewActivity)
    }

    override fun loadData() {
        // The instance is not kept here: the presenter is held only because its init block calls
        // setPresenter. Without that, presenter stays null and the safe call below would silently
        // skip the request.
        PannelActivityPresenter(this)
        activityId = arguments?.getString("acticityId") ?: ""
        presenter?.requestActivityInfo(activityId)
    }

    override fun showActivityInfo(activityInfo: PannelActivityInfoResponse) {


        tvActivityName.text = activityInfo.title
        // The 7 dp radius is converted to pixels for the current display before the image is
        // loaded.
        ImageLoader.loadUrlWithRadius(ivActivity, activityInfo.image, DisplayUtils.dp2px(myContext, 7f))
        tvActivityDes.text = activityInfo.description
        // Each call replaces the listener, so a tap always uses the most recently shown title and
        // uri.
        tvViewActivity.setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(view: View?) {
                AnalyticsTracker.trackPanelDetailClick(activityInfo.title)
                DeepLinkHandler().handleUri(activityInfo.uri, myContext)
            }
        })

    }

    companion object {


    }

    override fun isCacheEnabled(): Boolean {
        return true
    }

    // Exposed as VoidCallback so the base class can call dispose on teardown, which disposes
    // pending requests.
    override fun getPresenter(): VoidCallback? {
        return presenter
    }

    override fun setPresenter(presenter: PannelActivityContract.Presenter) {
        this.presenter = presenter
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onError2(e: ErrorHandler.ApiException2?) {
        ToastUtils.showToast(e?.message)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_pannel_activity
    }
}
