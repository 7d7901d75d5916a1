/*
 * Shows a preview of the signed-in user's board, filling the avatar, nickname and two level
 * badges. loadData creates a UserBoardPreviewPresenter, whose init block hands itself back through
 * onSuccess2, and then asks it for the user settings. The answer arrives in showUserSettings, and
 * a failed request arrives in onError2 as a toast. bindPreviewBean marks the preview as bound and
 * requests the settings again. getPresenter exposes the same presenter to the base class as a
 * VoidCallback.
 */
package com.zalranor.detective.module.game.product.prop.preview.previews.userboard

import android.text.TextUtils
import android.view.View
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.response.CosplayPreviewResponse
import com.zalranor.detective.model.source.response.UserSettingResponse
import com.zalranor.detective.module.game.product.prop.preview.BasePreviewFragment
import com.zalranor.detective.module.game.product.prop.preview.PreviewBean
import com.zalranor.detective.utils.image.ImageLoader
import com.zalranor.detective.utils.refresh.doLoad
import kotlinx.android.synthetic.main.fragment_user_board_preview.*

/**
 * 面板预览
 */
class UserBoardPreviewFragment : BasePreviewFragment() ,PiaContentContract.PiaContentView{
    private var previewBound = false

    override fun getLayoutId(): Int {
        return R.layout.fragment_user_board_preview
    }

    companion object {

        /**
         * The bean reaches the fragment only through the Bundle that createArguments builds, set
         * as the fragment's arguments.
         */
        fun newInstance(previewBean: PreviewBean): UserBoardPreviewFragment {
            val fragment = UserBoardPreviewFragment()
            fragment.arguments = createArguments(previewBean)
            return fragment
        }
    }

    override fun loadData() {
        super.loadData()
        // The presenter's constructor already stores itself here through onSuccess2, so this
        // assignment sets the same object a second time.
        this.presenter = UserBoardPreviewPresenter(this)
        // The presenter was just created, so this call always starts a request.
        presenter?.loadUserSettings()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private var presenter: PiaContentContract.PiaContentPresenter?=null
    // The presenter calls this from its init block, before its own constructor has returned.
    override fun onSuccess2(presenter: PiaContentContract.PiaContentPresenter) {
        this.presenter=presenter
    }


    override fun getPresenter(): VoidCallback? {
        return presenter
    }

    override fun bindPreviewBean(previewBean: PreviewBean) {
        previewBound = true
        // If this runs before loadData has created the presenter, the ?. call skips the request.
        presenter?.loadUserSettings()
    }


    // TextUtils.isEmpty treats null as empty, so a null response hides both the foreground and the
    // background. An empty image only skips loading and leaves svgaUser as it was. For example,
    // svga "" with a non-empty gif hides svgaUserFg and loads svgaUserBg.
    fun showCosplayPreview(it: CosplayPreviewResponse?) {
        if (TextUtils.isEmpty(it?.svga)) {
            svgaUserFg.visibility=View.INVISIBLE
        } else {
            svgaUserFg.doLoad(it?.svga)
        }

        if (TextUtils.isEmpty(it?.gif)) {
            svgaUserBg.visibility=View.INVISIBLE
        } else {
            svgaUserBg.doLoad(it?.gif)
        }

        if (TextUtils.isEmpty(it?.image)) {
        } else {
            svgaUser.doLoad(it?.image)
        }
    }

    override fun showUserSettings(userSettingResponse: UserSettingResponse) {
        // An empty items list leaves every view unchanged, and only the first item is shown.
        if(userSettingResponse.items.size>0){
            val userInfo=userSettingResponse.items[0]
            userInfo.let {
                chvAvatar.setAvatar(it.avatar,it.cos_frame)
                tvName.text=it.nickname
                sivRichLevel.visibility= View.VISIBLE
                sivCharmLevel.visibility= View.VISIBLE
                // Both badges load fixed image addresses rather than values from the response.
                ImageLoader.loadImage(sivRichLevel, "https://static.badges.example/product/badge/v4/rb_36.png")
                ImageLoader.loadImage(sivCharmLevel, "https://static.badges.example/product/badge/v4/cb_1_36.png")
            }

        }

    }

    override fun onError2(error: ErrorHandler.ApiException2?) {
        // The error may be null, in which case a null message is passed to the toast.
        ToastUtils.showToast(error?.message)
    }
}
