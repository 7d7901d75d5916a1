/*
 * Dialog that runs a payment precheck for one product and reports the outcome to a listener.
 * newInstance stores the product id in the arguments. loadData creates the presenter, which hands
 * itself back through onSuccess2, and then starts the precheck. On success or on an API error the
 * listener is told and the dialog closes; an error is also shown as a toast.
 */
package com.zalranor.detective.module.game.product.pay.payprecheck

import android.os.Bundle
import android.view.ViewGroup
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseKTDialogFragment
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.net.ErrorHandler

/**
 * 支付预支付
 */
class PayPrecheckFragment : BaseKTDialogFragment(), PayPrecheckContract.View2 {

    /**
     * Set only through onSuccess2, which the presenter's constructor calls.
     */
    private var presenter: PayPrecheckContract.Presenter? = null
    private var productId: String = ""
    /**
     * Optional; if it is never set, the dialog still closes on success or error but nobody is
     * notified.
     */
    private var listener: PayPrecheckListener? = null

    fun setListener(listener: PayPrecheckListener?) {
        this.listener = listener
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.common_dialog)
    }

    override fun onStart() {
        super.onStart()
        setWindowStyle(dialog?.window, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun initView() {
    }

    override fun getLayoutId(): Int = R.layout.fragment_pay_precheck

    override fun loadData() {
        // The new presenter is not kept here; its constructor calls onSuccess2, which stores it in
        // presenter before the precheck below uses it.
        PayPrecheckPresenter(this)
        // Without arguments there is no product id, so the dialog closes without sending a
        // request.
        if (arguments == null) {
            dismiss()
        } else {
            productId = arguments?.getString("productId") ?: ""
            presenter?.precheck(productId)
        }

    }

    override fun onPreloadSuccess() {
        listener?.onPrecheckSuccess()
        dismiss()
    }

    override fun getPresenter(): VoidCallback? = presenter

    override fun onSuccess2(presenter: PayPrecheckContract.Presenter) {
        this.presenter = presenter
    }

    override fun onError2(error: ErrorHandler.ApiException2?) {
        ToastUtils.showToast(error?.message)
        listener?.onPrecheckFailure()
        dismiss()
    }

    companion object {

        fun newInstance(productId: String): PayPrecheckFragment {
            val args = Bundle()
            args.putString("productId", productId)
            val fragment = PayPrecheckFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
