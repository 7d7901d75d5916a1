/*
 * Shows a pia script page in a WebView inside a live room, under a header bar with title, subtitle
 * or ad link, a shrink switch, reload, music and progress buttons. loadData reads roomId from the
 * arguments and asks the presenter for the config; showPiaConfig hands the result to bindConfig,
 * which fills the header, loads content_url when it changed, and either scrolls to the reported
 * progress or stores it in scrollProgress. After each page finishes, PiaWebViewClient runs the
 * stored script, and restoreScrollProgress measures the WebView into contentHeight a second later
 * and applies any stored progress. Scroll events are debounced by 100 ms and, while the parent
 * controller reports muted, sent to the presenter as a percentage.
 */
package com.zalranor.detective.module.live.livingroom.fragment.livingvoicefragment.fragment.piacontent

import android.animation.ObjectAnimator
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.text.TextUtils
import android.util.Base64
import android.view.View
import android.view.animation.LinearInterpolator
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.annotation.RequiresApi
import com.velvivik.base.utils.DisplayUtils
import com.velvivik.base.utils.StringHelper
import com.velvivik.base.utils.ToastUtils
import com.velvivik.base.view.drawable.DrawableUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseKtFragment
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.bean.WVJavaScriptInject
import com.zalranor.detective.model.source.response.PiaConfigResponse
import com.zalranor.detective.module.live.livingroom.callbacks.MicController
import com.zalranor.detective.module.live.livingroom.fragment.livingvoicefragment.fragment.piasearch.PiaSearchFragment
import com.zalranor.detective.module.live.roomsong.LivingRoomSongsActivity
import com.zalranor.detective.module.playbook.playBookListPage.CommonWebViewActivity
import com.zalranor.detective.utils.DeepLinkHandler
import com.zalranor.detective.utils.WebViewHelper
import com.zalranor.detective.utils.log.LogHelper
import com.zalranor.detective.view.ObservableWebView
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import kotlinx.android.synthetic.main.fragment_living_pia_content_container.*

class PiaContentFragment : BaseKtFragment(), PiaContentContract.View2 {
    companion object Factory {
        /**
         * Stores roomId under the "roomId" key, which loadData reads back.
         */
        fun newInstance(roomId: String): PiaContentFragment {
            val fragment = PiaContentFragment()
            fragment.arguments = Bundle().apply { putString("roomId", roomId) }
            return fragment
        }
    }

    // Name under which page scripts reach the injected bridge object.
    private val jsInterfaceName = "zalranor"
    // Last URL given to loadUrl; bindConfig compares it to avoid reloading the same page.
    private var currentUrl = ""
    // Set lazily to 30dp on the first switch tap; the container is shrunk to this height.
    private var expandedHeight = 0
    // Container height saved just before shrinking; restored on the second switch tap and in
    // onDestroyView.
    private var collapsedHeight = 0
    var parentController: MicController? = null
    var containerView: View? = null
    private var webViewHelper: WebViewHelper? = null
    // Latest vertical scroll offset from the scroll callback, read by scrollRunnable.
    var scrollY = 0
    private var musicIndex = 0
    private var musicVisible = false
    private var adIcon: String? = null
    private var presenter: PiaContentContract.Presenter? = null
    // Set only by restoreScrollProgress; while it is 0, progress reports and location taps do
    // nothing and bindConfig defers its scroll.
    var contentHeight = 0
    var roomId = ""
        private set
    // -1 means no pending progress; any value >= 0 is a percentage waiting for contentHeight.
    private var scrollProgress = -1f
    private var jsScript = ""
    private var adUrl = ""

    private val normalTextColor = Color.parseColor("#8F8F8F")
    private val adTextColor = Color.parseColor("#5AA9F4")

    // Reports scroll as a percentage only while muted, e.g. scrollY 500 with contentHeight 2000
    // sends 25.0.
    private val scrollRunnable = Runnable {
        val aCallback = parentController
        if (aCallback?.isMuted() == true && contentHeight > 0) {
            presenter?.updatePiaProgress(roomId, scrollY * 100.0f / contentHeight)
        }
    }


    override fun initView() {
        setupWebView()
        tvPiaTitle.paint.isFakeBoldText = true

        tvPiaTitle.setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View) {
                // Rotation 0 is the full-height state; while shrunk, tapping the title does
                // nothing.
                if (ivSwitcher.rotation != 0f) return
                wvContent.scrollTo(0, 0)
            }
        })
        tvPiaUrl.setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View) {
                if (TextUtils.isEmpty(adUrl)) {
                    if (ivSwitcher.rotation != 0f) return
                    wvContent.scrollTo(0, 0)
                } else {
                    startActivity(CommonWebViewActivity.createIntent(activity, adUrl))
                }
            }
        })
        ivSwitcher.setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View) {
                // Ignores taps before the container is set or laid out, so a height of 0 is never
                // saved.
                val currContainer = containerView ?: return
                if (currContainer.height == 0) return
                if (expandedHeight == 0) {
                    expandedHeight = DisplayUtils.dp2px(activity, 30f)
                }
                // At rotation 0 the tap saves the current height, shrinks the container to 30dp
                // and unmutes the controller; otherwise it restores the saved height and mutes
                // again, which re-enables progress reports.
                val onlyAlphaVisible = ivSwitcher.rotation == 0f
                if (onlyAlphaVisible) {
                    ivSwitcher.rotation = 180f
                    collapsedHeight = currContainer.height
                    parentController?.setMuted(false)
                    containerView?.layoutParams?.height = expandedHeight
                    containerView?.requestLayout()
                } else {
                    parentController?.setMuted(true)
                    ivSwitcher.rotation = 0f
                    containerView?.layoutParams?.height = collapsedHeight
                    containerView?.requestLayout()
                }
            }
        })
        // Starts muted so scroll progress is reported from the first scroll.
        parentController?.setMuted(true)
        // Longer 1000 ms guard matches the one-second spin; reload is skipped while shrunk.
        ivReresh.setOnClickListener(object : OnNoDoubleClickListener2(1000) {
            override fun onNoDoubleClick(v: View) {
                if (ivSwitcher.rotation != 0f) return
                val rotation = ObjectAnimator.ofFloat(ivReresh, "rotation", 0f, 360f)
                rotation.duration = 1000
                rotation.interpolator = LinearInterpolator()
                rotation.start()
                wvContent.reload()
            }
        })
        ivPiaMusic.setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View) {
                startActivity(LivingRoomSongsActivity.createIntent(activity, roomId, musicIndex, true))
            }
        })
        // Applies values that updateMusicButton may have stored before the views existed.
        ivPiaMusic.visibility = if (musicVisible) View.VISIBLE else View.INVISIBLE
        ivPiaLoacation.background = DrawableUtils.getDrawable(activity as Context, R.drawable.ic_pia_location)
        ivPiaLoacation.setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View) {
                // Re-requests the config so bindConfig scrolls to the server's progress; only
                // after contentHeight has been measured.
                if (contentHeight > 0) presenter?.loadPiaConfig(roomId)
            }
        })
    }

    fun showSearchDialog() {
        // The dialog receives the room and the ad fields from the latest bindConfig.
        if (isAdded && presenter != null) {
            PiaSearchFragment.newInstance(roomId, adIcon, adUrl).show(childFragmentManager, "PiaSearchFragment")
        }
    }

    inner class FileChooserChromeClient : WebChromeClient() {
        /**
         * Every file chooser request shows an error toast and returns true, so the WebView shows
         * no picker of its own.
         */
        override fun onShowFileChooser(webView: WebView, filePathCallback: ValueCallback<Array<Uri>>, fileChooserParams: FileChooserParams): Boolean {
            ToastUtils.showToastResId(R.string.error_state)
            return true
        }
    }

    //webView加载配置
    private fun setupWebView() {
        // Passes the presenter's disposableHolder, or null if setPresenter has not yet been
        // called.
        wvContent.addJavascriptInterface(
                WVJavaScriptInject(wvContent.context, wvContent, presenter?.disposableHolder),
                jsInterfaceName
        )

        wvContent.setOnScrollChangedCallback(object : ObservableWebView.OnScrollChangedCallback {
            override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
                scrollY = t
                // Removing before reposting means only a 100 ms pause after scrolling triggers a
                // report.
                wvContent?.removeCallbacks(scrollRunnable)
                wvContent?.postDelayed(scrollRunnable, 100)
            }
        })
        // web 优化设置
        webViewHelper = WebViewHelper(wvContent)
        webViewHelper?.setWebChromeClient(FileChooserChromeClient())
        webViewHelper?.setWebViewClient(PiaWebViewClient())
        webViewHelper?.setupSettings(false)
        wvContent.setOnKeyListener(null)
    }

    fun loadUrl(url: String?) {
        // Null or empty URLs leave currentUrl unchanged, so the !! below only sees a non-empty
        // string.
        if (TextUtils.isEmpty(url)) {
            ToastUtils.showToastResId(R.string.error_state)
            return
        }
        currentUrl = url!!
        wvContent.loadUrl(url)
        // Also reports the load to the analytics helper.
        SensorsDataAutoTrackHelper.loadUrl2(wvContent, url)
    }

    inner class PiaWebViewClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            if (!TextUtils.isEmpty(url)) {
                // Deep-link scheme URLs go to the handler first; if it declines, they fall through
                // to the external-intent check.
                if (StringHelper.isSameScheme(url, "bbdzt") && urlJumpHelper.handleUri(url, activity)) {
                    return true
                }
                // android 解析scheme；本应用以外的网页也交给外部打开，不在带JS接口的页面里加载
                if (!url.startsWith("http") || !WVJavaScriptInject.isAppPage(url)) {
                    // Opened with ACTION_VIEW in another app; a toast is shown when none can
                    // handle it, and true is returned either way so the WebView never loads it.
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    try {
                        startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                        ToastUtils.showToastResId(R.string.not_found_handle_app)
                    }
                    return true
                }
                // Returning false lets the WebView load the app's own http pages in place.
                return false
            }
            return super.shouldOverrideUrlLoading(view, url)
        }

        @RequiresApi(21)
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            // Newer API path forwards to the string overload so both follow the same rules.
            return shouldOverrideUrlLoading(view, request.url.toString())
        }

        override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
            super.onReceivedSslError(view, handler, error)
        }

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            // The script built in bindConfig runs after every page finish, reloads included.
            if (!TextUtils.isEmpty(jsScript)) {
                wvContent?.let {
                    it.loadUrl(jsScript)
                    SensorsDataAutoTrackHelper.loadUrl2(it, jsScript)
                }
            }
            // Each finished load schedules a fresh height measurement and any pending scroll.
            restoreScrollProgress()
        }
    }

    fun updateMusicButton(visible: Boolean, index: Int) {
        // Values are kept so initView can apply them if the view is created later; the null check
        // covers calls while no view exists.
        musicIndex = index
        musicVisible = visible
        if (ivPiaMusic != null) {
            ivPiaMusic.visibility = if (musicVisible) View.VISIBLE else View.INVISIBLE
        }
    }

    fun bindConfig(response: PiaConfigResponse?) {
        // adIcon is updated even when the views are gone, for showSearchDialog.
        adIcon = response?.ad_icon
        if (response != null && tvPiaTitle != null && wvContent != null) {
            tvPiaTitle.text = response.title
            // Without ad_title the grey subtitle is shown and adUrl is cleared, so a tvPiaUrl tap
            // scrolls to top; otherwise the blue ad title is shown and a tap opens ad_url.
            if (TextUtils.isEmpty(response.ad_title)) {
                tvPiaUrl.text = response.sub_title
                tvPiaUrl.setTextColor(normalTextColor)
                adUrl = ""
            } else {
                adUrl = response.ad_url ?: ""
                tvPiaUrl.setTextColor(adTextColor)
                tvPiaUrl.text = response.ad_title
            }
            if (!TextUtils.isEmpty(response.session_id)) {
                // session_id is Base64-decoded and prefixed with javascript: to form the URL run
                // in onPageFinished; an empty id clears it.
                val bytes = Base64.decode(response.session_id, Base64.DEFAULT)
                jsScript = "javascript:" + String(bytes)
            } else {
                jsScript = ""
            }
            // Only a changed content_url reloads, so repeat fetches keep the page and just scroll.
            if (currentUrl != response.content_url) {
                loadUrl(response.content_url)
            }
            response.progress?.run {
                // Progress is a percentage, e.g. 40 with contentHeight 3000 scrolls to 1200; when
                // unmeasured it is stored, and a negative value stored is later ignored by the >=
                // 0 check.
                if (contentHeight > 0 && this >= 0) {
                    wvContent.scrollTo(0, (this * contentHeight / 100).toInt())
                } else {
                    scrollProgress = this
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Forwards fragment resume and pause to the WebView.
        wvContent.onResume()
    }

    override fun onPause() {
        super.onPause()
        wvContent.onPause()
    }

    override fun showPiaConfig(piaConfigResponse: PiaConfigResponse) {
        bindConfig(piaConfigResponse)
    }


    override fun getPresenter(): VoidCallback? {
        return presenter
    }

    override fun loadData() {
        // The instance is not kept here; presenter is only set through setPresenter, and if it is
        // still null the loadPiaConfig call below does nothing.
        PiaContentPresenter(this)
        arguments?.let {
            roomId = it.getString("roomId") ?: ""
        }
        presenter?.loadPiaConfig(roomId)
    }

    override fun setPresenter(presenter: PiaContentContract.Presenter) {
        this.presenter = presenter
    }

    override fun onError2(e: ErrorHandler.ApiException2?) {
        ToastUtils.showToast(e?.message)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the parent controller, then restores the container and destroys the WebView
        // through the helper.
        parentController?.release()
        // collapsedHeight is positive only after a shrink tap, so the container gets back its full
        // height when this view goes away.
        if (collapsedHeight > 0 && containerView != null) {
            containerView?.run {
                val layoutParams = this.layoutParams
                layoutParams.height = collapsedHeight
                this.layoutParams = layoutParams
            }
        }
        webViewHelper?.destroy()
    }

    override fun getLayoutId(): Int = R.layout.fragment_living_pia_content_container

    // Resolves deep-link scheme URLs for PiaWebViewClient.
    val urlJumpHelper = DeepLinkHandler()

    fun restoreScrollProgress() {
        // Waits one second for the page to render; the null check covers the view being destroyed
        // meanwhile.
        wvContent.postDelayed(Runnable {
            if (wvContent == null) return@Runnable
            // Measures with zero specs (unspecified mode) and takes the measured height as
            // contentHeight.
            wvContent.measure(0, 0)
            contentHeight = wvContent.measuredHeight
            LogHelper.logError("measuredHeight$contentHeight  - ${wvContent.contentHeight}")
            // Applies a pending progress once, then resets it to -1 so later loads do not repeat
            // it.
            if (scrollProgress >= 0) {
                wvContent.scrollTo(0, (scrollProgress * contentHeight / 100).toInt())
                scrollProgress = -1f
            }
        }, 1000)
    }
}
