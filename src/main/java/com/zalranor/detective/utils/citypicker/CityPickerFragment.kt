/*
 * Shows a bottom dialog with a two-wheel province and city picker and a row for the device's
 * current city, then reports the choice through cityListener and dismisses itself. loadData styles
 * the wheels, disables confirm and asks the presenter to show loading, but the presenter reference
 * only arrives through onSuccess2. onProvincesLoaded fills the wheels, enables confirm and calls
 * refreshLocationUi. That method either starts locating or turns the row into a link to the app's
 * settings page when location permission is missing. Coordinates pass from onLocationChanged to
 * the presenter, and onCityLocated makes the location row selectable.
 */
package com.zalranor.detective.utils.citypicker

import android.Manifest
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.IntentUtils
import com.velvivik.base.utils.DisplayUtils
import com.velvivik.base.utils.StringHelper
import com.velvivik.base.utils.ToastUtils
import com.tbruyelle.rxpermissions2.RxPermissions
import com.zalranor.detective.R
import com.zalranor.detective.application.App
import com.zalranor.detective.base.BaseKTDialogFragment
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.callback.CitySelectCallback
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.bean.ProvinceBean
import com.zalranor.detective.model.source.response.LocCityRes
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import com.weigan.loopview.LoopView
import kotlinx.android.synthetic.main.fragment_city_picker.*

class CityPickerFragment : BaseKTDialogFragment(), CityPickerContract.CityPickerUi {
    // Receives the chosen city from either the confirm button or the location row; when it is
    // null, both paths still dismiss the dialog without reporting anything.
    var cityListener:CitySelectCallback?=null
    // Stays 1 unless the "type" argument says otherwise; it is read from the arguments only in
    // onProvincesLoaded, and refreshLocationUi checks it for 2.
    private var cityType = 1
    // Written only by onProvincesLoaded and null until then, so the confirm button ignores taps
    // before the list has loaded.
    var provinces:List<ProvinceBean>?=null //所有省份
        private set
    companion object{
        /**
         * Stores type under the "type" key, which onProvincesLoaded reads back with 1 as the
         * default.
         */
        fun newInstance(type:Int):CityPickerFragment{
            val fragment = CityPickerFragment()
            val bundle =Bundle()
            bundle.putInt("type",type)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?){
        super.onCreate(savedInstanceState)
        // setStyle has to run before the dialog is created, which is why it sits in onCreate.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.common_popup)
    }

    // Null until onSuccess2 supplies it; every use goes through a safe call, so any call made
    // before then is skipped.
    private var presenter: CityPickerContract.CityPickerView? = null

    override fun getLayoutId() = R.layout.fragment_city_picker

    override fun initView(){
        btnConfirm.setOnClickListener(object : OnNoDoubleClickListener2(){
            override fun onNoDoubleClick(v: View?){
                // Holds the selected index of each wheel, first wheel first and second wheel
                // second.
                val curPoses = cpvList.currentPositions
                val curProvinces = provinces ?: return
                // Drops the tap unless both indexes fall inside the loaded data. For example, with
                // 3 provinces, positions [1, 4] and 2 cities in province 1, the check 2 <= 4 holds
                // and nothing is selected. A null city list counts as size 0.
                if (curPoses.size < 2 || curProvinces.size <= curPoses[0] || (curProvinces[curPoses[0]].cities?.size ?: 0) <= curPoses[1]) {
                    return
                }
                cityListener?.onCitySelected(provinces!![curPoses[0]].cities[curPoses[1]])
                this@CityPickerFragment.dismiss()
            }
        })
        ClickUtils.applyPressedViewScale(btnConfirm)
    }

    override fun onStart() {
        super.onStart()
        // Pins the dialog to the bottom and sizes it to 325dp wide with wrap-content height; this
        // is done in onStart because the dialog window exists by then.
        dialog?.window?.setGravity(Gravity.BOTTOM)
        setWindowStyle(dialog?.window, DisplayUtils.dp2px(safeContext, 325f), ViewGroup.LayoutParams.WRAP_CONTENT, true)
    }

    private fun hasLocationPermission(): Boolean {
        val fineGranted = RxPermissions(activity as FragmentActivity).isGranted(Manifest.permission.ACCESS_FINE_LOCATION)
        // Both coarse and fine location must be granted before the location row starts locating.
        return RxPermissions(activity as FragmentActivity).isGranted(Manifest.permission.ACCESS_COARSE_LOCATION) && fineGranted
    }


    override fun onProvincesLoaded(provinceBeanList:List<ProvinceBean>) {
        provinces = provinceBeanList


        // Builds two parallel lists for the picker. options1Items[i] is province i's name and
        // options2Items[i] holds its city names, so A(x, y) and B(no cities) give [A, B] and [[x,
        // y], []].
        val options1Items = ArrayList<String>()//字符串列表
        val options2Items = ArrayList<List<String>>()

        for (i in provinceBeanList.indices) {
            // A null city list becomes an empty one, so every province still gets an entry and
            // both lists keep the same indexes as provinces.
            val CityList = provinceBeanList[i].cities ?: ArrayList<ProvinceBean.CitiesBean>()
            val city_AreaList = ArrayList<String>()//String列表

            for (c in CityList.indices) {

                city_AreaList.add(CityList[c].name)//遍历添加城市
            }
            options2Items.add(city_AreaList)//添加地区列表

            options1Items.add(provinceBeanList[i].name)//添加行政省列表

        }

        cpvList.setPicker(options1Items, options2Items)
        cpvList.setMaxTextSize(17f)
        // Confirm was disabled in loadData and is enabled only once there is data to pick from.
        btnConfirm.setEnabled(true)

        // cityType must be set before refreshLocationUi, because that method branches on it.
        cityType = arguments?.getInt("type",1)?:1


        refreshLocationUi()
    }

    public override fun onLocationChanged(latitude:Double, longitude:Double) {
        // Only forwards the coordinates; they are dropped while presenter is null.
        presenter?.onLocationResult(latitude, longitude)
    }

    override fun onCityLocated(loc:LocCityRes) {
        // Falls back to the Beijingshi string when the located city has no name, and the city sent
        // to the listener uses the same fallback.
        tvCity.text = loc.city_name ?: StringHelper.getResourceString(R.string.Beijingshi)
        // Replaces any settings-page listener that refreshLocationUi set, so tapping the row now
        // selects the located city.
        llLocation.setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View?) {
                // Builds a CitiesBean from the located id and name, so the listener gets the same
                // type as it does from the wheels.
                cityListener?.onCitySelected(ProvinceBean.CitiesBean().apply { id = loc.city_id
                    name = loc.city_name ?: StringHelper.getResourceString(R.string.Beijingshi)
                })
                dismiss()
            }
        })
    }

    private fun refreshLocationUi(){
        if (hasLocationPermission()) {
            // Skipped while presenter is null, but the row is still shown with the select label
            // and icon.
            presenter?.startLocating()
            llLocation.visibility = View.VISIBLE
            tvChoose.text = StringHelper.getResourceString(R.string.select)
            ivLocation.visibility = View.VISIBLE
        }else{
            ivLocation.visibility = View.GONE
            // Type 2 hides the row with INVISIBLE, so it keeps its space in the layout; any other
            // type turns the row into a link to the app's settings page.
            if (cityType == 2) {
                //没权限 不显示控件
                llLocation.visibility = View.INVISIBLE
            }else{
                tvCity.text = StringHelper.getResourceString(R.string.location_permission_denied)
                tvChoose.text = StringHelper.getResourceString(R.string.open_setting)

                llLocation.setOnClickListener(object :OnNoDoubleClickListener2(){
                    override fun onNoDoubleClick(v: View?) {
                        //点去设置
                        llLocation.setOnClickListener(null)
                        try {
                            val appContext = App.getAppContext()
                            val intent = IntentUtils.getLaunchAppDetailsSettingsIntent(appContext.packageName)
                            // 140 is the request code that onActivityResult checks before
                            // rerunning refreshLocationUi.
                            startActivityForResult(intent,140)
                        } catch (e: Exception){
                            // A failure to start settings is only printed, and the row is left
                            // without a listener.
                            e.printStackTrace()
                        }
                    }

                })
            }
        }
    }

    override fun onActivityResult(requestCode:Int,resultCode:Int,data: Intent?){
        super.onActivityResult(requestCode, resultCode, data)
        // The result code is not checked, because refreshLocationUi rechecks the permission
        // itself.
        if (requestCode == 140) {
            refreshLocationUi()
        }
    }


    override fun loadData(){
        // The created presenter is not kept here; the fragment gets its CityPickerView reference
        // only through onSuccess2.
        CityPickerPresenter(this)

        // Gives both wheels, j_options1 and j_options2, the same centre, divider and outer text
        // colours.
        cpvList.findViewById<LoopView>(R.id.j_options1).setCenterTextColor(Color.parseColor("#FFFFFE"))
        cpvList.findViewById<LoopView>(R.id.j_options1).setDividerColor(Color.parseColor("#FFFFFE"))
        cpvList.findViewById<LoopView>(R.id.j_options1).setOuterTextColor(Color.parseColor("#8e8e8e"))

        cpvList.findViewById<LoopView>(R.id.j_options2).setCenterTextColor(Color.parseColor("#FFFFFE"))
        cpvList.findViewById<LoopView>(R.id.j_options2).setDividerColor(Color.parseColor("#FFFFFE"))
        cpvList.findViewById<LoopView>(R.id.j_options2).setOuterTextColor(Color.parseColor("#8e8e8e"))

        // Stays disabled until onProvincesLoaded fills the wheels.
        btnConfirm.setEnabled(false)
        presenter?.showLoading()

        (cpvList.findViewById<View>(R.id.j_layout1).parent as ViewGroup?)?.let {
            // Sets the background on the parent of j_layout1, and is skipped when that parent is
            // null.
            it.setBackgroundResource(R.drawable.bg_radius_10_solid_232324)
        }
    }

    // Returns null until onSuccess2 has run.
    override fun getPresenter(): VoidCallback? = presenter

    override fun onSuccess2(p: CityPickerContract.CityPickerView?) {
        // The only place presenter is assigned.
        presenter = p
    }

    override fun onError2(e: ErrorHandler.ApiException2?) {
        // Shows the error's message; a null exception passes a null message.
        ToastUtils.showToast(e?.message)
    }

}
