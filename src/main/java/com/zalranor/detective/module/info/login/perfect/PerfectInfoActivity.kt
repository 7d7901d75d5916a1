/*
 * Profile-completion screen that gathers nickname, birth date, gender, city and avatar into one
 * UserInfoBean and submits it. Each row's tap opens a picker or dialog, and its callback writes
 * both the visible text and the matching field of userInfo. Server work goes through a presenter
 * that the activity receives only via onSuccess2. Its results come back through showUserInfo,
 * showBirthPicker, uploadAvatar, onPerfectInfoSaved and onError2. The screen is left only by
 * skipping or by a successful save, both through goHome, because the back key is swallowed.
 */
package com.zalranor.detective.module.info.login.perfect

import android.Manifest
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.app.Dialog
import android.net.Uri
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import com.blankj.utilcode.util.ClickUtils
import com.velvivik.base.utils.StringHelper
import com.velvivik.base.utils.ToastUtils
import com.tbruyelle.rxpermissions2.RxPermissions
import com.zalranor.detective.R
import com.zalranor.detective.base.BasePhotoActivity
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.callback.CitySelectCallback
import com.zalranor.detective.model.callback.DialogButtonListener
import com.zalranor.detective.model.callback.TripleStringCallback
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.bean.AllDateBean
import com.zalranor.detective.model.source.bean.ProvinceBean
import com.zalranor.detective.model.source.bean.UploadTokenBean
import com.zalranor.detective.model.source.bean.UserInfoBean
import com.zalranor.detective.model.source.response.UploadTokenResponse
import com.zalranor.detective.model.source.response.UserDetailInfoResponse
import com.zalranor.detective.model.source.response.UserInfoResponse
import com.zalranor.detective.module.home.HomeActivity
import com.zalranor.detective.module.info.inputlayout.EditCheckFragment
import com.zalranor.detective.module.info.inputlayout.InputListener
import com.zalranor.detective.utils.DialogUtils2
import com.zalranor.detective.utils.QiniuZone2Uploader
import com.zalranor.detective.utils.citypicker.CityPickerFragment
import com.zalranor.detective.utils.image.ImageLoader
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import com.netease.nim.uikit.util.PermissionUtil
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_perfect_user_infor.*
import java.io.File
import java.util.regex.Pattern

/**
 * 完善资料
 */

class PerfectInfoActivity : BasePhotoActivity(), PerfectInfoContract.PerfectInfoView {

    /**
     * The one bean shared by every row callback and sent as it stands by saveUserInfo. It is
     * filled first from the loaded profile, then by the user's edits.
     */
    val userInfo = UserInfoBean()

    /**
     * Every use goes through ?., so taps made before onSuccess2 supplies a presenter do nothing.
     */
    private var presenter: PerfectInfoContract.PerfectInfoPresenter? = null
    /**
     * Set on the first city tap, before the permission flow has finished. Later taps skip the
     * permission check and open the picker directly, even if access was refused.
     */
    var locationRequested = false

    companion object {
        /**
         * The optional uri travels as intent data so that goHome can forward it to HomeActivity.
         */
        fun createIntent(context: Context, uri: Uri?): Intent {
            val intent = Intent(context, PerfectInfoActivity::class.java)
            if (uri != null) {
                intent.data = uri
            }
            return intent
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_perfect_user_infor

    override fun initView() {
        // One listener instance is shared by all seven clickable views registered below and
        // dispatches on the tapped view's id.
        val clickListener = object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View?) {
                when (v?.id) {
                    R.id.llNickname -> {
                        val checkFragment = EditCheckFragment.Factory.createWithType(1)
                        checkFragment.listener = object : InputListener {
                            override fun onInputSubmitted(input: String) {
                                var name = input
                                // Line breaks of any form are stripped rather than rejected. For
                                // example "Ann\nLee" becomes "AnnLee", and the toast shows once
                                // however many breaks there were.
                                val pattern = Pattern.compile("(\r\n|\r|\n|\n\r)")
                                val matcher = pattern.matcher(name)
                                if (matcher.find()) {
                                    ToastUtils.showToast(getString(R.string.name_no_line))
                                    name = matcher.replaceAll("")
                                }
                                userInfo.nickname = name
                                tvNickname.text = name
                            }
                        }
                        checkFragment.show(supportFragmentManager, "checkFragment")
                    }
                    R.id.tvEnter -> {
                        // Sends whatever userInfo holds, including fields the user never touched.
                        // A successful save arrives in onPerfectInfoSaved, which leaves the
                        // screen.
                        presenter?.saveUserInfo(userInfo)
                    }

                    R.id.llBirth -> {
                        // Only requests the date data; the picker itself appears later, from
                        // showBirthPicker.
                        presenter?.loadAllDate()
                    }
                    // A null gender becomes the empty string, which the popup treats as no
                    // preselection. The listener stores the picked code back as "1" or "2".
                    R.id.llGender -> {
                        //性别选择控件
                        val genderSelectPPW = GenderSelectPPW(this@PerfectInfoActivity, userInfo.gender
                                ?: "")
                        genderSelectPPW.setPopupGravity(Gravity.BOTTOM)
                        genderSelectPPW.genderListener = object : GenderSelectListener {
                            override fun onGenderSelected(gender: Int) {
                                userInfo.gender = gender.toString()
                                when (gender) {
                                    1 -> tvGender.text = getString(R.string.man)
                                    2 -> tvGender.text = getString(R.string.girl)
                                }
                            }

                        }
                        genderSelectPPW.showPopupWindow()
                    }
                    R.id.flAvatar -> {
                        //选择头像
                        pickAvatar(true)
                    }
                    R.id.llCity -> {
                        if (locationRequested) {
                            showCityPicker()
                        } else {
                            locationRequested = true
                            // On the first tap, the result of the PermissionUtil check picks the
                            // path. Success leads straight to the runtime request; failure first
                            // shows an explanation dialog.
                            PermissionUtil.checkGrantedPermission(
                                    this@PerfectInfoActivity,
                                    object : PermissionUtil.RequestPermissionLisenter {
                                        override fun onRequestSucceed() {
                                            // RxPermissions emits true only when both location
                                            // permissions are granted. In every case the city
                                            // picker opens afterwards; a missing grant or a
                                            // disabled GPS provider only adds a toast.
                                            RxPermissions(this@PerfectInfoActivity)
                                                    .request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                                                    .subscribe(Consumer<Boolean> {
                                                        if (it) {
                                                            val locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
                                                            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                                                                ToastUtils.showToastResId(R.string.location_gps_open_tips)
                                                            }
                                                        } else {
                                                            ToastUtils.showToastResId(R.string.location_gps_open_failed)
                                                        }
                                                        showCityPicker()
                                                    })
                                        }

                                        override fun onRequestFail() {
                                            DialogUtils2.showPermissionDialog(this@PerfectInfoActivity,
                                                    StringHelper.getResourceString(R.string.permission_tip_title),
                                                    getString(R.string.permission_location_perfect_info),
                                                    StringHelper.getResourceString(R.string.permission_cancel),
                                                    StringHelper.getResourceString(R.string.go_open),
                                                    object : DialogButtonListener {

                                                        // The go-open button repeats the same
                                                        // request-then-picker sequence used in
                                                        // onRequestSucceed.
                                                        override fun onRightClick(dialog: Dialog?, v: View?): Boolean {
                                                            RxPermissions(this@PerfectInfoActivity)
                                                                    .request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                                                                    .subscribe(Consumer<Boolean> {
                                                                        if (it) {
                                                                            val locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
                                                                            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                                                                                ToastUtils.showToastResId(R.string.location_gps_open_tips)
                                                                            }
                                                                        } else {
                                                                            ToastUtils.showToastResId(R.string.location_gps_open_failed)
                                                                        }
                                                                        showCityPicker()
                                                                    })
                                                            return false
                                                        }

                                                        // Cancelling shows no picker. Because
                                                        // locationRequested is already true, the next city
                                                        // tap opens the picker without asking again.
                                                        override fun onLeftClick(dialog: Dialog?, v: View?): Boolean {
                                                            return false
                                                        }

                                                    })
                                        }

                                    }, Manifest.permission.ACCESS_FINE_LOCATION
                                    , Manifest.permission.ACCESS_COARSE_LOCATION
                            )
                        }
                    }
                    R.id.rlSkip -> {
                        // Leaves without saving anything collected so far.
                        goHome()
                    }
                }
            }
        }

        rlSkip.setOnClickListener(clickListener)
        llNickname.setOnClickListener(clickListener)
        llBirth.setOnClickListener(clickListener)
        llGender.setOnClickListener(clickListener)
        llCity.setOnClickListener(clickListener)
        tvEnter.setOnClickListener(clickListener)
        flAvatar.setOnClickListener(clickListener)
        ClickUtils.applyPressedViewScale(tvEnter, flAvatar)
    }

    private fun showCityPicker() {
        // city_id is written only here. showUserInfo fills the city text from the profile but not
        // the id.
        val cityPickerFragment = CityPickerFragment.newInstance(2)
        cityPickerFragment.cityListener = object : CitySelectCallback {
            override fun onCitySelected(city: ProvinceBean.CitiesBean) {
                userInfo.city_id = city.id.toString()
                tvCity.text = city.name
            }
        }
        cityPickerFragment.show(supportFragmentManager, "cityPickerFragment")
    }

    override fun initData() {
        // No assignment here: the presenter is expected to hand itself back through onSuccess2,
        // and presenter stays null until it does, which makes the next call a no-op.
        PerfectInfoPresenter(this)
        presenter?.loadUserDetail()
    }

    override fun showUserInfo(userDetailInfoResponse: UserDetailInfoResponse) {
        // Copies the loaded profile into both the rows and userInfo, so a field left unedited is
        // resubmitted unchanged.
        ImageLoader.loadCircleUrlWithPlaceholder(ivAvatar, userDetailInfoResponse.avatar, R.drawable.ic_default_gray_avatar)
        userInfo.avatar = userDetailInfoResponse.avatar
        tvNickname.text = userDetailInfoResponse.nickname
        tvBirth.text = userDetailInfoResponse.birth
        when (userDetailInfoResponse.gender) {
            1 -> tvGender.text = getString(R.string.man)
            2 -> tvGender.text = getString(R.string.girl)
        }
        tvCity.text = userDetailInfoResponse.city_name

        userInfo.nickname = userDetailInfoResponse.nickname
        userInfo.birth = userDetailInfoResponse.birth
        // A code other than 1 or 2, such as 0, becomes "0", which the gender popup will not
        // preselect.
        userInfo.gender = userDetailInfoResponse.gender.toString()
        userInfo.birth = userDetailInfoResponse.birth

        // The tag records that the gender popup was opened automatically. The first profile load
        // sets it and simulates a tap on the gender row; any later load skips this.
        if (llGender.tag == null) {
            llGender.tag = 1
            llGender.callOnClick()
        }
    }

    override fun onImageSelected(filePath: String?, canAvatar: Boolean) {
        // Null or empty paths are ignored. Otherwise a loading dialog is shown and the presenter
        // is asked for an image upload token. The token arrives in uploadAvatar, which closes the
        // dialog.
        if (!TextUtils.isEmpty(filePath)) {
            val uploadTokenBean = UploadTokenBean()
            uploadTokenBean.type = "image"
            showLoadingById(R.string.Uploading_the_picture)
            presenter?.uploadImage(uploadTokenBean, filePath!!)
        }
    }

    override fun onSuccess2(presenter: PerfectInfoContract.PerfectInfoPresenter?) {
        this.presenter = presenter
    }

    /**
     * Returns the held presenter typed as its VoidCallback parent; it is null until onSuccess2 has
     * run.
     */
    override fun getPresenter(): VoidCallback? {
        return presenter
    }

    override fun uploadAvatar(uploadTokenResponse: UploadTokenResponse, filePath: String) {
        val file = File(filePath)
        // On success the returned url replaces userInfo.avatar and the shown image. On failure
        // only the loading dialog closes, so userInfo keeps the previous avatar.
        QiniuZone2Uploader.upload(file, uploadTokenResponse.token, object : QiniuZone2Uploader.Callback2 {
            override fun onSuccess(url: String) {
                dismissLoadingDialog()
                userInfo.avatar = url
                ImageLoader.loadCircleUrl(ivAvatar, url)
            }

            override fun onFailure(info: String) {
                dismissLoadingDialog()
            }
        })
    }

    override fun showBirthPicker(allDateBean: AllDateBean) {
        DialogUtils2.showDatePicker(this, allDateBean, object : TripleStringCallback {
            override fun onStrings(par1: String?, par2: String?, par3: String?) {
                // The parts are joined with hyphens exactly as given, so 1990, 05 and 12 give
                // "1990-05-12". A null part would appear as the text null.
                val birthShow = "$par1-$par2-$par3"
                tvBirth.text = birthShow
                userInfo.birth = birthShow
            }
        })
    }

    override fun onPerfectInfoSaved(responsem: UserInfoResponse) {
        ToastUtils.showToastResId(R.string.has_perfect_info)
        goHome()
    }

    private fun goHome() {
        val intent = HomeActivity.createIntent(this)
        // Forwards the uri set by createIntent, if there is one. finish() keeps this screen off
        // the back stack once home opens.
        val url = getIntent().data
        if (url != null) {
            intent.data = url
        }
        startActivity(intent)
        finish()
    }

    /**
     * super is not called, so the back key only shows a reminder; skip and save are the only ways
     * out.
     */
    override fun onBackPressed() {
        ToastUtils.showToastResId(R.string.please_perfect_your_info)
    }

    /**
     * Shows the exception's message; a null exception passes null to the toast.
     */
    override fun onError2(apiException: ErrorHandler.ApiException2?) {
        ToastUtils.showToast(apiException?.message)
    }

}
