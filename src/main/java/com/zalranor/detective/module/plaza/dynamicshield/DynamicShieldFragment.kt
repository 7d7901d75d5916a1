/*
 * Shows a bottom dialog with options to shield one dynamic or to shield a user with a duration of
 * 3 or 7. Each choice needs a second confirm dialog before any request is sent. loadData builds
 * the presenter, which registers itself back through onSuccess2, and then reads the dynamic id and
 * user id from the arguments set by newInstance. A tap fills the shared params map, and the
 * confirm dialog's right button sends that map through shieldUser. On success, onShielded shows a
 * toast, notifies the DefaultCallback and dismisses; errors arrive in onError2 and are shown as a
 * toast.
 */
package com.zalranor.detective.module.plaza.dynamicshield

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseKTDialogFragment
import com.zalranor.detective.model.callback.DialogButtonListener
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.utils.DialogUtils2
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import kotlinx.android.synthetic.main.fragment_dynamic_shield.*

/**
 * 屏蔽用户动态
 */
class DynamicShieldFragment : BaseKTDialogFragment(), DynamicShieldContract.DynamicShieldView {
    // Stays null until the presenter calls onSuccess2. Because it is called with ?., a confirm
    // made before that point sends nothing.
    private var presenter: DynamicShieldContract.DynamicShieldPresenter? = null

    // Set only in loadData; it stays 0 when the argument is missing, since getInt returns 0 for an
    // absent key.
    var dynamicId: Int = 0
        private set
    var targetUid: String = ""
        private set

    // setDefaultCallback must be called before a shield succeeds, because onShielded reads this
    // lateinit field and an unset lateinit throws.
    private lateinit var defaultCallBack: DefaultCallback

    // One map is reused for every choice; it is cleared on each tap, so keys from an earlier
    // choice do not carry over.
    val params = hashMapOf<String, Any>()
    // Holds the message suffix of the last option tapped.
    var hintText = ""

    interface DefaultCallback {
        fun onShielded()
    }

    companion object {
        /**
         * The keys "dynamicId" and "uid" must match the ones read in loadData.
         */
        fun newInstance(dynamicId: Int, uid: String): DynamicShieldFragment {
            val bundle = Bundle().apply {
                this.putInt("dynamicId", dynamicId)
                this.putString("uid", uid)
            }
            return DynamicShieldFragment().apply {
                arguments = bundle
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.common_popup)
    }

    override fun onStart() {
        super.onStart()
        // Relies on the dialog and its window existing by the time onStart runs.
        dialog!!.setCanceledOnTouchOutside(true)

        val window: Window = dialog!!.window!!
        val wlp: WindowManager.LayoutParams = window.attributes
        wlp.gravity = Gravity.BOTTOM
        wlp.width = ViewGroup.LayoutParams.MATCH_PARENT
        wlp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        //去掉状态条
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        // Assigning the attributes back applies the gravity, width and height; changing wlp alone
        // does not update the window.
        window.attributes = wlp

    }

    override fun initView() {
        super.initView()
        val clickListener = object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View?) {
                params.clear()
                when (v?.id) {
                    R.id.tv_cancel -> {
                        // Cancel clears the map and dismisses without sending a request.
                        dismiss()
                    }
                    R.id.tv_1 -> {
                        // Type 1 with the dynamic id as object_id targets the dynamic; type 0 with
                        // the user id targets the user.
                        params["type"] = 1
                        params["object_id"] = dynamicId
                        hintText = "该条动态吗？"
                        showShieldConfirm(hintText, params)
                    }
                    R.id.tv_3 -> {
                        params["type"] = 0
                        params["object_id"] = targetUid
                        // Only user shields carry a duration: tv_3 sends 3 and tv_4 sends 7.
                        params["duration"] = 3

                        hintText = "该用户吗？"
                        showShieldConfirm(hintText, params)

                    }
                    R.id.tv_4 -> {
                        params["type"] = 0
                        params["object_id"] = targetUid
                        params["duration"] = 7

                        hintText = "该用户吗？"
                        showShieldConfirm(hintText, params)
                    }
                    R.id.tv_2 -> {
                        // Builds the same map and hint as tv_1.
                        params["type"] = 1
                        params["object_id"] = dynamicId
                        hintText = "该条动态吗？"

                        showShieldConfirm(hintText, params)
                    }
                }
            }
        }

        tv_cancel.setOnClickListener(clickListener)
        tv_1.setOnClickListener(clickListener)
        tv_2.setOnClickListener(clickListener)
        tv_3.setOnClickListener(clickListener)
        tv_4.setOnClickListener(clickListener)
    }

    override fun getPresenter() = presenter

    override fun getLayoutId(): Int {
        return R.layout.fragment_dynamic_shield
    }

    override fun loadData() {
        // The instance is not stored here; its init calls onSuccess2, which stores it in
        // presenter.
        DynamicShieldPresenterImpl(this)
        dynamicId = arguments?.getInt("dynamicId") ?: 0
        targetUid = arguments?.getString("uid") ?: ""

    }

    override fun onShielded() {
        com.blankj.utilcode.util.ToastUtils.showShort("屏蔽成功")
        // Shows the toast, notifies the host and then dismisses, in that order.
        defaultCallBack.onShielded()
        dismiss()
    }

    fun setDefaultCallback(defaultCallBacks: DefaultCallback) {
        this.defaultCallBack = defaultCallBacks
    }

    override fun onSuccess2(presenter: DynamicShieldContract.DynamicShieldPresenter) {
        this.presenter = presenter
    }

    override fun onError2(e: ErrorHandler.ApiException2?) {
        // When e is null, e?.message is null and is passed on as it is.
        ToastUtils.showToast(e?.message)
    }


    // The map is the shared params object rather than a copy, so the right button sends whatever
    // it holds at the moment of the click. The hint is appended to a fixed prefix to form the
    // dialog message.
    fun showShieldConfirm(hint: String, map: Map<String, Any>) {

        DialogUtils2.showListenerDialog(safeContext, "确认屏蔽$hint", object : DialogButtonListener {
            override fun onRightClick(dialog: Dialog?, view: View?): Boolean {
                // Sends nothing if the presenter has not been set yet.
                presenter?.shieldUser(map)
                return false
            }

            override fun onLeftClick(dialog: Dialog?, view: View?): Boolean {
                return false
            }
        })

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
