/*
 * Shows a clue item in a dialog. The dialog has the item's image and title, an optional brief
 * behind a pulsing search icon, and a two-column grid of abilities. loadData creates the
 * presenter, which sets itself through setPresenter. It then reads the "item" argument stored by
 * newInstance and records the item's id in PlayBookManager. Finally it binds the adapter using the
 * presenter's rxManage. Tapping the search icon swaps the header for the details panel and stops
 * the pulse; tapping back restores the header and restarts the pulse. A background tap does the
 * same while details are shown and otherwise dismisses the dialog. Tapping an ability passes it to
 * itemListener and closes the dialog.
 */
package com.zalranor.detective.module.single.singlegaming.userpackage.detail

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.ScaleAnimation
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.GridLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseKTDialogFragment
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.callback.ItemCallback
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.bean.ClueItemBean
import com.zalranor.detective.utils.extract.PlayBookManager
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import com.zalranor.detective.view.click.OnNoDoubleItemChildClickListener
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import kotlinx.android.synthetic.main.fragment_single_user_package_detail.*

class PackageDetailFragment : BaseKTDialogFragment(), PackageDetailContract.View2 {
    // Optional callback; when it is null, tapping an ability only dismisses the dialog.
    var itemListener: ItemCallback? = null
    private var presenter: PackageDetailContract.Presenter? = null
    private var adapter: AbilityAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.common_dialog)
    }

    override fun onStart() {
        super.onStart()
        // The dialog exists by onStart, so its window can be styled here.
        setWindowStyle(dialog!!.window)
    }

    override fun getLayoutId(): Int = R.layout.fragment_single_user_package_detail

    override fun initView() {
        // The two columns match AbilityAdapter's span lookup, where a span of 2 fills a whole row.
        rvAbilities.layoutManager = GridLayoutManager(activity, 2)
        clParent.setOnClickListener(object : OnNoDoubleClickListener2(200) {
            override fun onNoDoubleClick(v: View) {
                // A background tap first closes the details panel if it is open, and dismisses
                // only when the header is already showing.
                if (llDetails.visibility == View.VISIBLE) {
                    showHeader()
                    startPulse()
                } else {
                    dismiss()
                }
            }

        })
        // Consume clicks so they do not reach the parent's dismiss handler
        ivPackage.setOnClickListener { v -> SensorsDataAutoTrackHelper.trackViewOnClick(v) }
        tvPackageName.setOnClickListener { v -> SensorsDataAutoTrackHelper.trackViewOnClick(v) }
    }

    override fun loadData() {
        // The constructor calls setPresenter on this fragment, so presenter is non-null before the
        // presenter!! call further down.
        PackageDetailPresenter(this)
        val itemBean: ClueItemBean? = arguments?.getParcelable("item")
        PlayBookManager.getInstance().clueIds.add(itemBean?.getId())
        loadImage(if (itemBean == null) "" else itemBean.getUuid())
        tvPackageName.setText(itemBean?.getTitle())
        // TextUtils.isEmpty is true for both a null and an empty brief, so a missing item or brief
        // hides the search icon and never installs the pulse.
        if (!TextUtils.isEmpty(itemBean?.getBrief())) {
            ivSearch.visibility = View.VISIBLE
            tvPackageTitle.setText(itemBean?.getTitle())
            tvPackageContent.setText(itemBean?.getBrief())
            tvBack.setOnClickListener(object : OnNoDoubleClickListener2() {
                override fun onNoDoubleClick(v: View) {
                    showHeader()
                    startPulse()
                }
            })
            ivSearch.setOnClickListener(object : OnNoDoubleClickListener2() {
                override fun onNoDoubleClick(v: View) {
                    stopPulse()
                    llDetails.visibility = View.VISIBLE
                    tvPackageName.visibility = View.INVISIBLE
                    ivSearch.visibility = View.INVISIBLE
                }

            })
            // Scales from 1.0 to 1.2 around the view's centre over 1200 ms, then reverses,
            // repeating forever. The result is a pulse.
            val scaleAnimation = ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
            scaleAnimation.duration = 1200
            scaleAnimation.setRepeatMode(Animation.REVERSE)
            scaleAnimation.setRepeatCount(Animation.INFINITE)
            scaleAnimation.setInterpolator(LinearInterpolator())
            // The animation is only attached here. startPulse and stopPulse later find it through
            // ivSearch.animation and start or cancel it.
            ivSearch.animation = scaleAnimation
            startPulse()
        } else {
            // INVISIBLE rather than GONE keeps the icon's layout space.
            ivSearch.visibility = View.INVISIBLE
        }
        adapter = AbilityAdapter(safeContext, presenter!!.rxManage, ArrayList())
        adapter!!.bindToRecyclerView(rvAbilities)
        adapter!!.setOnItemChildClickListener(object : OnNoDoubleItemChildClickListener() {
            override fun onNoDoubleItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // The tapped PlayerProfile is taken from the adapter field by position, not from
                // the listener's adapter parameter.
                if (itemListener != null) itemListener!!.onItem(this@PackageDetailFragment.adapter?.getItem(position))
                dismiss()
            }

        })
    }

    // Does nothing when no brief was present, because no animation was ever attached.
    private fun startPulse() {
        val animation: Animation? = ivSearch.animation
        if (animation != null) {
            animation.start()
        }
    }

    private fun stopPulse() {
        val animation: Animation? = ivSearch.animation
        if (animation != null) {
            animation.cancel()
        }
    }

    // Reverses the search-icon click: the title and icon come back and the details panel is
    // hidden.
    private fun showHeader() {
        tvPackageName.visibility = View.VISIBLE
        ivSearch.visibility = View.VISIBLE
        llDetails.visibility = View.INVISIBLE
    }

    private fun loadImage(uuid: String) {
        PlayBookManager.getInstance().showImage(uuid, ivPackage)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Exposes the presenter as the VoidCallback type this override requires.
    override fun getPresenter(): VoidCallback? {
        return presenter
    }

    override fun setPresenter(presenter: PackageDetailContract.Presenter?) {
        this.presenter = presenter
    }

    override fun onError2(e: ErrorHandler.ApiException2?) {
        ToastUtils.showToast(e?.message)
    }

    companion object {
        /**
         * Stores the item under the "item" key that loadData reads back.
         */
        fun newInstance(clueItemBean: ClueItemBean): PackageDetailFragment {
            val fragment = PackageDetailFragment()
            val arguments = Bundle()
            arguments.putParcelable("item", clueItemBean)
            fragment.arguments = arguments
            return fragment
        }
    }
}
