/*
 * Shows one place's details in a full-size, bottom-anchored dialog and lists the abilities for
 * that place, loaded through a PlaceContract presenter. setPlace and setClickListener must be
 * called before the dialog is shown. initView fills the title and image, loadData requests the
 * ability list for the current game and place, and showPlaces receives the result. A chosen
 * ability reaches the caller's click listener as the tag of the clicked view. For a flagged place,
 * the first ability is forwarded without the list being shown, and the screen behind is not
 * dimmed.
 */
package com.zalranor.detective.module.single.singlegaming.place

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager

import androidx.recyclerview.widget.GridLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.DetectiveMessages
import com.zalranor.detective.DetectiveProto
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseKTDialogFragment
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.module.game.gaming.place.PlaceContract
import com.zalranor.detective.module.game.gaming.place.PlacePresenter
import com.zalranor.detective.module.single.singlegaming.userpackage.detail.AbilityAdapter
import com.zalranor.detective.utils.extract.PlayBookManager
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import com.zalranor.detective.view.click.OnNoDoubleItemChildClickListener
import com.tencent.bugly.crashreport.CrashReport
import kotlinx.android.synthetic.main.fragment_single_show_place_info.*

/**
 * 展示单人场地详情
 */
class SinglePlaceFragment : BaseKTDialogFragment(), PlaceContract.PlaceView {
    private var presenter: PlaceContract.PlacePresenterContract? = null

    private var place: DetectiveProto.GameState? = null
    private var clickListener: View.OnClickListener? = null

    // Dim level saved by onStart for flagged places so showPlaces can restore it. The 0.5f default
    // is used only if nothing was saved.
    private var dimAmount = 0.5f
    // Index of the last loaded ability: for example, 3 abilities give 2 and none give -1.
    private var lastAbilityIndex = -1;

    fun setPlace(place: DetectiveProto.GameState) {
        this.place = place
    }

    fun setClickListener(clickListener: View.OnClickListener) {
        this.clickListener = clickListener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.common_dialog)
    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_single_show_place_info
    }

    override fun initView() {
        if (place == null) {
            dismiss()
            return
        }
        ivCancel.setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(view: View) {
                dismiss()
            }

        })
        tvTitle.text = place!!.subtitle

        // Only unflagged places show clParent at this point; for a flagged place it stays hidden
        // until showPlaces handles the result.
        if (!place!!.isFlagged) {
            clParent.visibility = View.VISIBLE
        }

        rvAbilities.layoutManager = GridLayoutManager(activity, 2)


        PlayBookManager.getInstance().showImage(place!!.image.text, ivPlaceImg)
    }

    override fun getPresenter(): VoidCallback? {
        return presenter
    }

    override fun loadData() {
        // The presenter field is assigned only through setPresenter, so presenter!! below requires
        // setPresenter to have been called by the time this line returns.
        PlacePresenter(this)
        // Without a place initView has already dismissed, so nothing is loaded.
        if (place == null) return
        presenter!!.loadPlaces(
            DetectiveMessages.GetPlaceAbilityListRequest.newBuilder().setSecond(PlayBookManager.getInstance().gameId)
                .setFirst(place!!.name).build()
        )
    }

    companion object Factory {
        fun newInstance(): SinglePlaceFragment {
            return SinglePlaceFragment()
        }
    }

    override fun onStart() {
        super.onStart()
        val mWindow = dialog?.window
        val wl = mWindow!!.attributes
        wl.gravity = Gravity.BOTTOM
        wl.width = WindowManager.LayoutParams.MATCH_PARENT
        wl.height = WindowManager.LayoutParams.MATCH_PARENT
        // A flagged place may be forwarded without any list appearing, so the current dim is saved
        // and then set to 0 so the screen behind is not darkened.
        if (place?.isFlagged == true) {
            val dialog = dialog!!
            val window = dialog.window!!
            dimAmount = window.attributes.dimAmount
            window.setDimAmount(0f)
        }
        mWindow.attributes = wl
    }

    override fun setPresenter(presenter: PlaceContract.PlacePresenterContract) {
        this.presenter = presenter
    }

    override fun onError2(e: ErrorHandler.ApiException2) {
        ToastUtils.showToast(e.message)
    }

    override fun showPlaces(result: DetectiveMessages.AbilityListResponse) {
        val items = arrayListOf<DetectiveMessages.PlayerProfile>()
        items.addAll(result.itemsList)

        if (place == null) {
            dismiss()
            return
        }
        // Auto-selection: for a flagged place with at least one ability, the first ability is sent
        // as the tag of rvAbilities, just as a tap would send it. clickListener!! throws if
        // setClickListener was never called.
        if (place!!.isFlagged && items.size > 0) {
            rvAbilities!!.tag = items[0]
            clickListener!!.onClick(rvAbilities)
            dismiss()
            return
        }
        // A flagged place with no abilities gets back the dim saved in onStart and shows clParent.
        // Any exception here is posted to Bugly's crash reporting instead of propagating.
        if (place!!.isFlagged) {
            try {
                val dialog = dialog!!
                val window = dialog.window!!
                window.setDimAmount(dimAmount)
                clParent!!.visibility = View.VISIBLE
                dismiss()
            } catch (e: Exception) {
                CrashReport.postCatchedException(e)
            }
        }
        lastAbilityIndex = items.size - 1
        val abilityAdapter = AbilityAdapter(safeContext, presenter!!.netHelper, items)
        // The caller's listener reads the chosen PlayerProfile from the view's tag. The dialog
        // closes after any item-child tap, even when no listener is set.
        abilityAdapter.onItemChildClickListener = object : OnNoDoubleItemChildClickListener() {
            override fun onNoDoubleItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                if (clickListener != null && view != null) {
                    view.tag = abilityAdapter.getItem(position)
                    clickListener!!.onClick(view)
                }
                dismiss()
            }

        }
        abilityAdapter.bindToRecyclerView(
            rvAbilities
        )

    }
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
