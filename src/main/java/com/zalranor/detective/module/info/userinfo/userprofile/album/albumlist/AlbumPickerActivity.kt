/*
 * Hosts the current user's AlbumFragment in picker mode and hands the chosen image back as this
 * activity's result. initData builds the fragment from the stored user id with a true flag,
 * attaches an ImagePickListener, and adds the fragment to flContainer. When the listener fires,
 * the image string is put under "image_url" with RESULT_OK and the activity finishes.
 */
package com.zalranor.detective.module.info.userinfo.userprofile.album.albumlist

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import com.blankj.utilcode.util.FragmentUtils
import com.velvivik.base.UserPreferences
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseActivity
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.module.info.userinfo.userprofile.album.AlbumFragment
import com.netease.nim.uikit.common.ui.widget.CommonToolBar
import kotlinx.android.synthetic.main.activity_album_picker.*

class AlbumPickerActivity : BaseActivity() {
    companion object {
        @JvmStatic
        fun createIntent(context: Context): Intent {
            return Intent(context, AlbumPickerActivity::class.java)
        }
    }

    override fun getPresenter(): VoidCallback? = null

    override fun getLayoutId(): Int = R.layout.activity_album_picker

    override fun initData() {
        val userInfo = UserPreferences.getInstance()
        val fragment = AlbumFragment.newInstance(userInfo.userId, true)
        fragment.setPickListener(object : ImagePickListener {
            override fun onImageSelected(image: String) {
                val intent = Intent()
                // Callers read the selected image from the "image_url" extra of the result intent.
                intent.putExtra("image_url", image)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        })
        FragmentUtils.add(supportFragmentManager, fragment, R.id.flContainer)
    }

    override fun initView() {
        // The toolbar's back button behaves like the system back action.
        ctbToolbar.setCommonClickListener(object : CommonToolBar.CommonClickListener() {
            override fun onBack(view: View?) {
                onBackPressed()
            }

        })
    }
}
