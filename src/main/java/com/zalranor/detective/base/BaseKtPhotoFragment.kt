/*
 * Lazily starts the fragment with initView then loadData, and turns a picked photo into a
 * compressed file path. takePhoto checks storage and camera permissions and opens the EasyPhotos
 * picker with request code 101. onActivityResult receives that code, takes the first photo and
 * compresses it with Luban into the cache temp directory. The compressed file's absolute path
 * reaches the subclass through onPhotoSelected.
 */
package com.zalranor.detective.base

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.view.View
import com.velvivik.base.utils.EasyPhotosLauncher
import com.velvivik.base.utils.FileUtils
import com.velvivik.base.utils.StringHelper
import com.velvivik.base.utils.ToastUtils
import com.tbruyelle.rxpermissions2.RxPermissions
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.zalranor.detective.R
import com.netease.nim.uikit.util.DialogUtils
import com.netease.nim.uikit.util.PermissionUtil
import io.reactivex.functions.Consumer
import java.io.File
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

/**
 * look to kotlin_extensions for binding view
 */
abstract class BaseKtPhotoFragment : BaseFragment() {

    public abstract override fun loadData()

    abstract fun initView()

    abstract fun onPhotoSelected(path: String)

    final override fun bindViews(view: View?) {

    }

    override fun isLazyEnabled() = true


    /**
     * Final so subclasses keep this order: views are built in initView before loadData fills them.
     */
    final override fun onLazyInit() {
        initView()
        loadData()
    }


    fun takePhoto() {
        PermissionUtil.checkGrantedPermission(getHostContext(), object : PermissionUtil.RequestPermissionLisenter {
            override fun onRequestSucceed() {
                // Request code 101 must match the check in onActivityResult, or the result is
                // ignored.
                EasyPhotosLauncher(this@BaseKtPhotoFragment, 101).start()
            }

            override fun onRequestFail() {
                // When permission is missing, a dialog offers to ask again; the left button does
                // nothing beyond returning false.
                DialogUtils.createPermisstionDialog(getHostContext(), StringHelper.getResourceString(R.string.permission_tip_title), getString(R.string.permission_camera),
                        StringHelper.getResourceString(R.string.permission_cancel), StringHelper.getResourceString(R.string.go_open), object : DialogUtils.CommonDialogClickListener {
                    override fun onRightClick(dialog: Dialog, view: View): Boolean {
                        // The host context must be an Activity here, otherwise this cast throws.
                        val permissionChecker = RxPermissions(getHostContext() as Activity)
                        // RxPermissions emits true only when both permissions are granted, so the
                        // picker opens only then.
                        permissionChecker.request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA).subscribe(Consumer<Boolean> { aBoolean -> if (aBoolean) EasyPhotosLauncher(this@BaseKtPhotoFragment, 101).start() })
                        return false
                    }

                    override fun onLeftClick(dialog: Dialog, view: View): Boolean {
                        return false
                    }
                })
            }

        }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or empty result carries no data and ends here.
        if (data == null) return
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            // Only the first selected photo is used; any others are dropped.
            val photos = data.getParcelableArrayListExtra<Photo>("keyOfEasyPhotosResult")
            if (photos.isNullOrEmpty()) return
            val photo = photos[0] ?: return
            val path = photo.path
            // Checked here and again in onSuccess, since compression reports back later and the
            // fragment may have been detached by then.
            if (isAdded) {
                // ignoreBy(800) leaves images of 800 KB or less uncompressed.
                Luban.with(getHostContext()).load(path)
                    .ignoreBy(800)
                    .setTargetDir(FileUtils.getCacheTempDir())
                    .setCompressListener(object : OnCompressListener {
                        override fun onStart() {

                        }

                        override fun onSuccess(file: File?) {
                            if (isAdded) {
                                if (file == null) return
                                onPhotoSelected(file.absolutePath)
                            }
                        }

                        override fun onError(e: Throwable?) {
                            // The exception may be null, so the toast text can be null too.
                            ToastUtils.showToast(e?.message)
                        }

                    })
                    .launch()
            }
        }
    }
}
