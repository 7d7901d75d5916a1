/*
 * Bottom dialog listing voice modes for one type, given in the arguments, and applying the tapped
 * one. The list always starts with a new VoiceMode of that type. The VoiceManager's current
 * listener is added second when it has the same type and a non-zero mode. Picking a row makes that
 * VoiceMode the VoiceManager's listener and closes the dialog.
 */
package com.zalranor.detective.module.live.livingroom.fragment.setting.voicemode

import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseKTDialogFragment
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.utils.audio3.VoiceManager
import com.zalranor.detective.utils.audio3.VoiceMode
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener
import kotlinx.android.synthetic.main.fragment_voice_mode.*

/**
 * Picks the voice mode of the given type for one's own voice in the room.
 */
class VoiceModeFragment : BaseKTDialogFragment() {

    companion object {
        fun newInstance(type: Int): VoiceModeFragment {
            return VoiceModeFragment().apply {
                arguments = Bundle().apply { putInt("type", type) }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.common_popup)
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setGravity(Gravity.BOTTOM)
        setWindowStyle(dialog?.window, -1, -2, true)
    }

    override fun initView() {
        ivCancel.setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View?) {
                dismiss()
            }
        })
    }

    override fun loadData() {
        // Missing arguments or a missing key both give type 0.
        val type = arguments?.getInt("type", 0) ?: 0
        val modes = arrayListOf(VoiceMode(type = type))
        val current = VoiceManager.getInstance().listener
        // For example, type 2 with a current listener of type 2 and mode 3 lists two rows; a
        // current listener of type 1, or of mode 0, leaves only the first row.
        if (current != null && current.type == type && current.mode != 0) modes.add(current)
        rvModes.layoutManager = LinearLayoutManager(context)
        rvModes.adapter = object : BaseQuickAdapter<VoiceMode, BaseViewHolder>(R.layout.item_voice_mode, modes) {
            override fun convert(helper: BaseViewHolder, item: VoiceMode) {
                helper.setText(R.id.tvModeName, item.modeName)
            }
        }.apply {
            onItemClickListener = object : OnNoDoubleItemClickListener() {
                override fun onNoDoubleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                    // The row's own object is set, so choosing the second row sets the very
                    // instance that was already current.
                    VoiceManager.getInstance().setListener(modes[position])
                    dismiss()
                }
            }
        }
    }

    override fun getLayoutId() = R.layout.fragment_voice_mode

    override fun getPresenter(): VoidCallback? = null
}
