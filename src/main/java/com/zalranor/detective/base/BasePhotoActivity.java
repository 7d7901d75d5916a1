/*
 * Lets a subclass screen get one image from the camera, the device album or, if asked, the user's
 * in-app album, and passes it to onImageSelected. A pick call stores crop and size in options,
 * then opens the album at once or shows a chooser dialog. Each source first checks a runtime
 * permission; on refusal a dialog offers to request it again. onActivityResult takes the first
 * returned photo and either sends it to UCrop, whose result comes back to the same method, or
 * checks its format and reports it directly.
 */
package com.zalranor.detective.base;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.velvivik.base.utils.FileUtils;
import com.velvivik.base.utils.StringHelper;
import com.velvivik.base.utils.ToastUtils;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.zalranor.detective.R;
import com.zalranor.detective.model.callback.DialogButtonListener;
import com.zalranor.detective.module.info.userinfo.userprofile.album.albumlist.AlbumPickerActivity;
import com.zalranor.detective.utils.DialogUtils2;
import com.netease.nim.uikit.common.ui.dialog.CustomAlertDialog;
import com.netease.nim.uikit.util.PermissionUtil;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;

/**
 * 抽象的选图Activity
 */
public abstract class BasePhotoActivity extends BaseActivity {

    /**
     * When true, isSupportedImage accepts any path without reading it; the default false makes
     * uncropped picks pass the JPEG/PNG check.
     */
    private boolean cropEnabled = false;
    /**
     * Passed to every EasyPhotosLauncher start; onActivityResult matches the picker result against
     * the literal 101, so the two values must agree.
     */
    private int requestCode = 101;
    /**
     * Overwritten by each pickImageWithOptions call and read only when the picker result returns,
     * so the settings of the most recent call apply.
     */
    private PhotoOptions options = new PhotoOptions();

    /**
     * 选取头像
     *
     * @param crop 是否开启裁剪（正方形）
     */
    public void pickAvatar(boolean crop) {
        // Equal sides give a 1 : 1.0 crop ratio and a result capped at 720 by 720 pixels.
        pickImage(crop, 720, 720);
    }

    /**
     * 设置是否跳过图片格式校验
     *
     * @param enabled 为true时不校验图片格式
     */
    protected void setCropEnabled(boolean enabled) {
        cropEnabled = enabled;
    }

    /**
     * 选择图片
     *
     * @param crop   是否开启裁剪
     * @param width  裁剪的宽
     * @param height 裁剪的高
     */
    public void pickImage(boolean crop, int width, int height) {
        // Always shows the chooser dialog, without the in-app album entry.
        pickImageWithOptions(false, crop, width, height);
    }

    /**
     * 打开相册
     */
    public void openAlbum() {
        // If the storage permissions are already granted, the album opens at once. Otherwise an
        // explanation dialog is shown. Its right button requests the permissions and opens the
        // album if they are granted. A second refusal does nothing.
        PermissionUtil.checkGrantedPermission(this, new PermissionUtil.RequestPermissionLisenter() {
            @Override
            public void onRequestSucceed() {
                // The false flag starts the album; the camera item passes true to the same
                // launcher.
                new com.velvivik.base.utils.EasyPhotosLauncher(BasePhotoActivity.this, false, requestCode).start();
            }

            @Override
            public void onRequestFail() {
                DialogUtils2.showPermissionDialog(BasePhotoActivity.this, StringHelper.getResourceString(R.string.permission_tip_title), getString(R.string.permission_read_write_head), StringHelper.getResourceString(R.string.permission_cancel), StringHelper.getResourceString(R.string.go_open), new DialogButtonListener() {
                    @Override
                    public boolean onRightClick(Dialog clickDialog, View view) {
                        //开启相册权限
                        PermissionUtil.checkpermission(BasePhotoActivity.this, new PermissionUtil.RequestPermissionLisenter() {
                            @Override
                            public void onRequestSucceed() {
                                new com.velvivik.base.utils.EasyPhotosLauncher(BasePhotoActivity.this, false, requestCode).start();
                            }

                            @Override
                            public void onRequestFail() {

                            }
                        }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        return false;
                    }

                    @Override
                    public boolean onLeftClick(Dialog dialog, View view) {
                        return false;
                    }
                });
            }
        }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }


    /**
     * @param directAlbum 是否直接打开相册
     * @param crop        是否开启裁剪
     * @param width       裁剪的宽
     * @param height      裁剪的高
     */
    public void pickImageWithOptions(boolean directAlbum, boolean crop, int width, int height) {
        pickImageWithOptions(directAlbum, crop, width, height, false);
    }

    /**
     * @param directAlbum   是否直接打开相册
     * @param crop          是否开启裁剪
     * @param width         裁剪的宽
     * @param height        裁剪的高
     * @param albumSelector 是否展示从用户相册选择
     */
    public void pickImageWithOptions(boolean directAlbum, boolean crop, int width, int height, boolean albumSelector) {
        // Stored before branching so that a result from either the album or the dialog is cropped
        // with these values.
        options.setCrop(crop);
        options.setWidth(width);
        options.setHeight(height);
        if (directAlbum) {
            openAlbum();
        } else {

            CustomAlertDialog alertDialog = new CustomAlertDialog(this);
            alertDialog.setTitle(R.string.choose);

            // The camera entry repeats the album's permission flow with CAMERA and starts the
            // launcher in camera mode.
            alertDialog.addItem(getString(R.string.input_panel_take), new CustomAlertDialog.onSeparateItemClickListener() {
                @Override
                public void onClick() {
                    PermissionUtil.checkGrantedPermission(BasePhotoActivity.this, new PermissionUtil.RequestPermissionLisenter() {
                        @Override
                        public void onRequestSucceed() {
                            new com.velvivik.base.utils.EasyPhotosLauncher(BasePhotoActivity.this, true, requestCode).start();

                        }

                        @Override
                        public void onRequestFail() {
                            DialogUtils2.showPermissionDialog(BasePhotoActivity.this, StringHelper.getResourceString(R.string.permission_tip_title), getString(R.string.permission_camera), StringHelper.getResourceString(R.string.permission_cancel), StringHelper.getResourceString(R.string.go_open), new DialogButtonListener() {
                                @Override
                                public boolean onRightClick(Dialog clickDialog, View view) {
                                    //开启设置获取权限
                                    PermissionUtil.checkpermission(BasePhotoActivity.this, new PermissionUtil.RequestPermissionLisenter() {
                                        @Override
                                        public void onRequestSucceed() {
                                            new com.velvivik.base.utils.EasyPhotosLauncher(BasePhotoActivity.this, true, requestCode).start();
                                        }

                                        @Override
                                        public void onRequestFail() {

                                        }
                                    }, Manifest.permission.CAMERA);
                                    return false;
                                }

                                @Override
                                public boolean onLeftClick(Dialog dialog, View view) {
                                    return false;
                                }
                            });

                        }
                    }, Manifest.permission.CAMERA);

                }
            });

            // The in-app album uses request code 100. Its result is a URL, handled in
            // onActivityResult without cropping or a format check.
            if (albumSelector) {
                //从用户相册选择
                alertDialog.addItem(getString(R.string.choose_from_user_album), new CustomAlertDialog.onSeparateItemClickListener() {
                    @Override
                    public void onClick() {
                        startActivityForResult(AlbumPickerActivity.Companion.createIntent(BasePhotoActivity.this), 100);
                    }
                });
            }

            alertDialog.addItem(getString(R.string.choose_from_photo_album), new CustomAlertDialog.onSeparateItemClickListener() {
                @Override
                public void onClick() {
                    openAlbum();
                }
            });
            alertDialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picker results (101) and in-app album results (100) are told apart by request code. A
        // missing Intent or a cancelled result is ignored.
        if (data != null && requestCode == 101 && resultCode == RESULT_OK) {
            // Only the first photo is used, even if the picker returned several.
            ArrayList<Photo> resultList = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
            if (resultList != null && !resultList.isEmpty()) {
                Photo photo = resultList.get(0);
                if (photo != null) {
                    String path = photo.path;
                    if (options.crop) {//是否裁剪图片
                        // The temporary directory is created on demand so that UCrop has a folder
                        // to write its output file into.
                        String tempRootPath = FileUtils.getTempRootDir();
                        File tempFolder = new File(tempRootPath);
                        if (!tempFolder.exists()) {
                            tempFolder.mkdirs();
                        }

                        Uri sourceUri = photo.uri;
                        UCrop.Options ucropOptions = new UCrop.Options();
                        ucropOptions.setHideBottomControls(true);

                        // The output is named by the current time in milliseconds, so successive
                        // crops write to separate files. The ratio is 1 : height/width. For
                        // example, width 720 and height 360 give 1 : 0.5, the same shape as
                        // 720:360, and the result is capped at those sizes.
                        UCrop.of(sourceUri, Uri.fromFile(new File(tempFolder, System.currentTimeMillis() + ".jpg")))
                                .withAspectRatio(1, options.height * 1.0f / options.width)//宽高比
                                .withMaxResultSize(options.width, options.height)//最大大小
                                .withOptions(ucropOptions)
                                .start(BasePhotoActivity.this);
                    } else {//直接显示图片结果
                        // Uncropped picks are reported only if they pass the format check; a
                        // rejected file has already produced a toast.
                        if (isSupportedImage(path)) {
                            onImageSelected(path, false);
                        }
                    }
                }
            }
        } else if (data != null && requestCode == 100 && resultCode == RESULT_OK) {
            // The in-app album result carries its image under "image_url"; an empty value is
            // dropped.
            String url = data.getStringExtra("image_url");
            if (!TextUtils.isEmpty(url)) {
                onImageSelected(url, true);
            }
        }

        // UCrop reports to the same method under its own request code. The cropped file's path is
        // passed on with showInModel false and skips the format check.
        if (requestCode == UCrop.REQUEST_CROP && resultCode == RESULT_OK) {
            Uri resultUri = UCrop.getOutput(data);
            onImageSelected(resultUri.getPath(), false);
        } else if (resultCode == UCrop.RESULT_ERROR) {
            ToastUtils.showToast(UCrop.getError(data).getMessage());
        }

    }

    /**
     * 是否为支持的图片格式
     *
     * @param path 图片路径
     * @return true-支持，false-不支持
     */
    private boolean isSupportedImage(String path) {
        // Reads only the image header, never the pixels. An empty path, an unreadable file or a
        // type other than JPEG or PNG shows a toast and returns false.
        if (!cropEnabled) {
            if (TextUtils.isEmpty(path)) {
                ToastUtils.showToast(getString(R.string.Failed_to_select_file));
                return false;
            }

            BitmapFactory.Options newOpts = new BitmapFactory.Options();
            newOpts.inJustDecodeBounds = true;//只读取图片尺寸和类型信息

            BitmapFactory.decodeFile(path, newOpts);
            // decodeFile leaves outMimeType empty when it cannot recognize the file, which covers
            // both missing files and unknown formats.
            if (TextUtils.isEmpty(newOpts.outMimeType)) {
                ToastUtils.showToast(getString(R.string.Unsupported_image_format));
                return false;
            }

            // Matches the MIME subtype: "image/jpeg" and "image/png" pass, while "image/gif" or
            // "image/webp" show the unsupported-format toast and return false.
            if (newOpts.outMimeType.endsWith("jpeg") || newOpts.outMimeType.endsWith("png")) {
                return true;
            } else {
                ToastUtils.showToast(getString(R.string.Unsupported_image_format));

                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * 图片选择回调
     *
     * @param url         选择的图片路径或地址
     * @param showInModel 是否为从用户相册选取的图片地址
     */
    protected abstract void onImageSelected(String url, boolean showInModel);

    /***
     * 选图参数
     */
    private static class PhotoOptions {
        /**
         * The outer activity reads these fields directly when a result arrives; only the setters
         * write them.
         */
        private boolean crop;
        private int width;
        private int height;

        public void setCrop(boolean crop) {
            this.crop = crop;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public void setHeight(int height) {
            this.height = height;
        }
    }
}
