/*
 * Shows an in-game settings dialog over the single-player game with four actions: return to the
 * game, save a checkpoint, switch background music and quit. newInstance stores the room id in the
 * arguments. loadData reads the id, creates SettingPresenter, loads the blurred and plain play
 * book images and appends the current music state to the switch label, while initView wires the
 * buttons. The room id names the SPUtils store for the music switch and is sent as the player id
 * when saving. Save results return through onSaveSuccess and onError2.
 */
package com.zalranor.detective.module.single.singlegaming.setting

import android.app.Dialog
import android.os.Bundle
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.CheckedTextView
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout

import com.blankj.utilcode.util.SPUtils
import com.velvivik.base.utils.StringHelper
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.CommonProto
import com.zalranor.detective.R
import com.zalranor.detective.DetectiveProtos
import com.zalranor.detective.base.BaseKTDialogFragment
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.callback.DialogButtonListener
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.module.single.singlegaming.SingleGamingActivity
import com.zalranor.detective.utils.DialogUtils2
import com.zalranor.detective.utils.audio2.MediaManager
import com.zalranor.detective.utils.extract.PlayBookManager
import com.zalranor.detective.utils.image.ImageLoader

class SingleGameSettingFragment : BaseKTDialogFragment(), SingleGameSettingContract.View2 {

    private var presenter: SingleGameSettingContract.Presenter? = null

    /**
     * Empty until loadData reads the arguments. Click handlers read it only when tapped, so they
     * see the loaded value.
     */
    private var roomId: String = ""

    companion object {

        /**
         * loadData reads these arguments with arguments!!, so a fragment built any other way makes
         * loadData throw.
         */
        fun newInstance(roomId: String): SingleGameSettingFragment {
            val args = Bundle().apply {
                putString("roomId", roomId)
            }
            val fragment = SingleGameSettingFragment()

            fragment.arguments = args
            return fragment
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run before the dialog is created, which is why it sits in onCreate.
        setStyle(STYLE_NO_TITLE, R.style.common_popup)
    }

    override fun onStart() {
        super.onStart()
        // apply returns the window itself, so setWindowStyle gets the window with the slide
        // animation already set, or null when there is no dialog window.
        setWindowStyle(
            dialog?.window?.apply {
                setWindowAnimations(R.style.SlideDownAnim)
            }
        )
    }


    override fun initView() {
        requireView().findViewById<ConstraintLayout>(R.id.clParent).setBackgroundResource(R.color.common_bg_color)
        requireView().findViewById<LinearLayout>(R.id.llPlaybookProgress).visibility = View.INVISIBLE
        requireView().findViewById<LinearLayout>(R.id.llGameController).visibility = View.VISIBLE

        requireView().findViewById<CheckedTextView>(R.id.ctvFirst).visibility = View.VISIBLE
        requireView().findViewById<CheckedTextView>(R.id.ctvFirst).text = "回到对局"
        requireView().findViewById<CheckedTextView>(R.id.ctvFirst).setOnClickListener {
            dismiss()
        }


        // The save option appears only when hosted by SingleGamingActivity and the game has not
        // ended; otherwise the button is hidden.
        if (activity != null && activity is SingleGamingActivity) {
            if (!(activity as SingleGamingActivity).isGameEnded) {
                requireView().findViewById<CheckedTextView>(R.id.ctvSecond).text = "存档"
                requireView().findViewById<CheckedTextView>(R.id.ctvSecond).setOnClickListener {
                    // Checked again at click time, because the fragment may have been detached
                    // from its activity since initView ran.
                    if (activity != null && activity is SingleGamingActivity) {
                        // The request sends roomId as the player id and the activity's lastItemId
                        // as the label. If no presenter is set, the tap does nothing.
                        presenter?.saveCheckpoint(
                            DetectiveProtos.SaveCheckpointReq
                                .newBuilder()
                                .setPlayerId(roomId)
                                .setLabel((activity as SingleGamingActivity).lastItemId)
                                .build())
                    }
                }
            } else {
                requireView().findViewById<CheckedTextView>(R.id.ctvSecond).visibility = View.GONE
            }
        } else {
            requireView().findViewById<CheckedTextView>(R.id.ctvSecond).visibility = View.GONE
        }

        requireView().findViewById<CheckedTextView>(R.id.ctvBgmSwitcher).visibility = View.VISIBLE
        requireView().findViewById<CheckedTextView>(R.id.ctvBgmSwitcher).setOnClickListener {
            // Resetting the text first stops repeated taps from piling up state words. loadData,
            // by contrast, appends to the layout's own text.
            requireView().findViewById<CheckedTextView>(R.id.ctvBgmSwitcher).text = "音乐："
            // The switch counts as on when nothing is stored yet. Each tap flips the stored flag,
            // sets the MediaManager volume to 0 or 100 to match, and appends the coloured "关"
            // (off) or "开" (on) word.
            if (SPUtils.getInstance(roomId).getBoolean("single_bgm_switcher", true)) {
                SPUtils.getInstance(roomId).put("single_bgm_switcher", false)
                MediaManager.getInstance().setVolume(0)
                requireView().findViewById<CheckedTextView>(R.id.ctvBgmSwitcher).append(StringHelper.applySpan("关", ForegroundColorSpan(resources.getColor(R.color.yellow_v2))))
            } else {
                MediaManager.getInstance().setVolume(100)
                SPUtils.getInstance(roomId).put("single_bgm_switcher", true)
                requireView().findViewById<CheckedTextView>(R.id.ctvBgmSwitcher).append(StringHelper.applySpan("开", ForegroundColorSpan(resources.getColor(R.color.yellow_v2))))
            }
        }

        requireView().findViewById<CheckedTextView>(R.id.ctvQuit).text = "退出对局"
        requireView().findViewById<CheckedTextView>(R.id.ctvQuit).setOnClickListener {
            // In the confirmation dialog, the right button finishes the hosting activity and the
            // left one does nothing here.
            DialogUtils2.showTwoTextDialog(safeContext, "确认要退出对局吗？", "我再想想", "确认退出", object : DialogButtonListener {
                override fun onLeftClick(dialog: Dialog?, v: View?): Boolean = false

                override fun onRightClick(dialog: Dialog?, v: View?): Boolean {
                    activity?.finish()
                    return false
                }

            })
        }
    }

    override fun getPresenter(): VoidCallback? {
        return presenter
    }

    override fun loadData() {
        // the presenter registers itself through setPresenter
        SettingPresenter(this)

        // A missing key falls back to an empty string, which then also becomes the name of the
        // SPUtils store.
        roomId = arguments!!.getString("roomId") ?: ""

        requireView().findViewById<ImageView>(R.id.ivRoomBg).let {
            ImageLoader.loadBlurUrl(it, PlayBookManager.getInstance().summary, 10, 3)
        }

        requireView().findViewById<ImageView>(R.id.ivPlaybook).let {
            ImageLoader.loadUrl(it, PlayBookManager.getInstance().summary)
        }

        // Uses the same default of true as the click handler, so a room with no stored flag shows
        // as on.
        if (SPUtils.getInstance(roomId).getBoolean("single_bgm_switcher", true)) {
            requireView().findViewById<CheckedTextView>(R.id.ctvBgmSwitcher).append(StringHelper.applySpan("开", ForegroundColorSpan(resources.getColor(R.color.yellow_v2))))
        } else {
            requireView().findViewById<CheckedTextView>(R.id.ctvBgmSwitcher).append(StringHelper.applySpan("关", ForegroundColorSpan(resources.getColor(R.color.yellow_v2))))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_single_prepare_and_setting
    }

    override fun onSaveSuccess(generalResponse: CommonProto.GeneralResponse) {
        ToastUtils.showToast("存档成功")
    }

    override fun onError2(error: ErrorHandler.ApiException2?) {
        // The message shown is null when error is null.
        ToastUtils.showToast(error?.message)
    }

    /**
     * getPresenter returns the stored value to the base class as a VoidCallback.
     */
    override fun setPresenter(presenter: SingleGameSettingContract.Presenter?) {
        this.presenter = presenter
    }
}
