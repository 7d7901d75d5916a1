/*
 * Shows a dialog anchored to the bottom of the screen that displays one text and closes from its
 * close icon. newInstance stores the text in the arguments, and loadData reads it back into
 * tvContent and makes it scrollable. loadData also creates a presenter that sends no requests.
 * That presenter's init calls setPresenter, which fills the presenter field returned by
 * getPresenter. The window's gravity and size are set in onStart, when a DialogFragment's dialog
 * window is available.
 */
package com.zalranor.detective.module.live.livingroom.fragment.turtlesoup.turtlebottom

import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.velvivik.base.utils.DisplayUtils
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseKTDialogFragment
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.view.click.OnNoDoubleClickListener2

/**
 * 汤底内容弹窗
 * @property presenter TurtleBottomContract.TurtleBottomPresenter?
 */
class TurtleBottomFragment : BaseKTDialogFragment(),
    TurtleBottomContract.TurtleBottomView {

    companion object {
        /**
         * The key "bottom" must match the key that loadData reads. Android keeps fragment
         * arguments across recreation, so the text is not lost.
         */
        fun newInstance(bottom: String): TurtleBottomFragment {
            val fragment = TurtleBottomFragment()
            val bundle = Bundle()
            bundle.putString("bottom", bottom)
            fragment.arguments = bundle
            return fragment
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_live_turtle_bottom
    }

    override fun initView() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Removes the dialog title and applies the common_popup theme before the dialog is built.
        setStyle(STYLE_NO_TITLE, R.style.common_popup)
    }


    override fun onStart() {
        super.onStart()
        dialog?.window?.setGravity(Gravity.BOTTOM)
        // The height is fixed at 307dp converted to pixels, and the width fills the parent.
        val display = DisplayUtils.dp2px(requireContext(), 307f)
        setWindowStyle(
            dialog?.window,
            ViewGroup.LayoutParams.MATCH_PARENT,
            display,
            true
        )

    }

    /**
     * Set only by setPresenter, which the presenter's init calls.
     */
    private var presenter: TurtleBottomContract.TurtleBottomPresenter? = null


    override fun loadData() {
        // The new object is not kept here. Its init registers it through setPresenter.
        TurtleBottomPresenterImpl(this)
        requireView().findViewById<ImageView>(R.id.ivClosed).setOnClickListener(object :
            OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View?) {
                dismiss()
            }
        })
        // If the arguments or the key are missing, getString returns null and the TextView shows
        // nothing.
        requireView().findViewById<TextView>(R.id.tvContent).text = arguments?.getString("bottom")
        // Lets content longer than the fixed window height scroll inside tvContent.
        requireView().findViewById<TextView>(R.id.tvContent).movementMethod =
            ScrollingMovementMethod.getInstance()
    }


    /**
     * The return type is VoidCallback, so callers of this method can reach only dispose.
     */
    override fun getPresenter(): VoidCallback? {
        return presenter

    }

    override fun setPresenter(presenter: TurtleBottomContract.TurtleBottomPresenter?) {
        this.presenter = presenter
    }

    /**
     * The exception and its message may be null. Both are passed through to the toast as they are.
     */
    override fun onError2(exception: ErrorHandler.ApiException2?) {
        ToastUtils.showToast(exception?.message)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
