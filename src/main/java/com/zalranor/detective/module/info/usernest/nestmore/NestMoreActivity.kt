/*
 * Shows the settings screen for one nest, identified by the proposeId that createIntent puts in
 * the launch intent. It sends its four rows to the divorce deep link, the ring screen, an image
 * picker for the background, and the wedding declaration screen. initData builds the presenter,
 * which hands itself back through onSuccess2, and then asks it to load the nest info. The loaded
 * info supplies the divorce URI. A picked image path goes to the presenter's background update,
 * and a successful update comes back through onNestBgUpdated as a toast. API errors reach onError2
 * and are shown as toasts.
 */
package com.zalranor.detective.module.info.usernest.nestmore

import android.content.Context
import android.content.Intent
import android.view.View
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BasePhotoActivity
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.response.WedNestInfoRes
import com.zalranor.detective.module.info.usernest.nestring.NestRingActivity
import com.zalranor.detective.module.info.usernest.weddeclaration.WedDeclarationActivity
import com.zalranor.detective.utils.DeepLinkHandler
import com.zalranor.detective.utils.refresh.showToast
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import com.netease.nim.uikit.common.ui.widget.CommonToolBar
import kotlinx.android.synthetic.main.activity_nest_more.*

class NestMoreActivity : BasePhotoActivity(), NestMoreContract.NestMoreView {

    private var presenter: NestMoreContract.NestMorePresenter? = null
    private var bgUpdated = false
    // Empty when the launching intent has no "proposeId" extra; the empty value is still passed on
    // to the presenter and to the child screens.
    private var proposeId: String = ""

    // Null until onNestInfoLoaded runs, so a tap on the divorce row before then, or when the
    // response has no URI, does nothing.
    private var divorceUri: String? = null

    override fun initView() {
        ctbToolbar.setCommonClickListener(object : CommonToolBar.CommonClickListener() {
            override fun onBack(view: View?) {
                onBackPressed()
            }
        })

        // One listener serves all four rows and branches on the clicked view id; any other id
        // falls through the when and is ignored.
        val onNoDoubleClickListener = object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(view: View?) {
                when (view?.id) {
                    R.id.llDivorce -> {
                        divorceUri?.let { DeepLinkHandler().handleUri(it, this@NestMoreActivity) }
                    }
                    R.id.llNestRing -> {
                        startActivity(
                            NestRingActivity.createIntent(this@NestMoreActivity, proposeId)
                        )
                    }
                    R.id.llNestBg -> {
                        pickImage(true, 1080, 1080)
                    }
                    R.id.llWedDeclaration -> {
                        startActivity(WedDeclarationActivity.createIntent(this@NestMoreActivity, proposeId))
                    }

                }
            }
        }

        llNestBg.setOnClickListener(onNoDoubleClickListener)
        llNestRing.setOnClickListener(onNoDoubleClickListener)
        llWedDeclaration.setOnClickListener(onNoDoubleClickListener)
        llDivorce.setOnClickListener(onNoDoubleClickListener)
    }

    override fun onNestBgUpdated() {
        bgUpdated = true
        getString(R.string.room_bg_update).showToast()
    }

    override fun initData() {
        // The constructor registers itself through onSuccess2, so presenter is set before
        // loadNestInfo runs below.
        NestMorePresenterImpl(this)

        // This key has to match the one written in createIntent.
        proposeId = intent.getStringExtra("proposeId") ?: ""
        presenter?.loadNestInfo(proposeId)
    }


    override fun onNestInfoLoaded(nestInfoRes: WedNestInfoRes) {
        divorceUri = nestInfoRes.divorce_uri
    }

    override fun onImageSelected(path: String?, cropped: Boolean) {
        // A null path skips the upload, so the presenter is asked to update only when an image
        // path exists.
        path?.let {
            presenter?.updateNestBackground(proposeId, it)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_nest_more

    override fun onSuccess2(presenter: NestMoreContract.NestMorePresenter) {
        this.presenter = presenter
    }

    // Returns null until the presenter has registered itself through onSuccess2.
    override fun getPresenter(): VoidCallback? {
        return presenter
    }

    fun getProposeId(): String = proposeId

    fun getDivorceUri(): String? = divorceUri


    override fun onError2(error: ErrorHandler.ApiException2?) {
        ToastUtils.showToast(error?.message)
    }

    companion object {
        /**
         * Writes proposeId under the same key that initData reads back.
         */
        fun createIntent(context: Context, proposeId: String): Intent = Intent(context, NestMoreActivity::class.java).apply {
            putExtra("proposeId", proposeId)
        }
    }
}
