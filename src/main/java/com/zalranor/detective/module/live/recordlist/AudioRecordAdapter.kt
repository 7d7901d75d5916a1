/*
 * Binds each AudioRecordBean to an item_audio_record_file row: its name, its time text, and
 * child-click hooks for the play and share icons.
 */
package com.zalranor.detective.module.live.recordlist

import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalranor.detective.R

class AudioRecordAdapter(items: MutableList<AudioRecordBean>) : BaseQuickAdapter<AudioRecordBean, BaseViewHolder>(R.layout.item_audio_record_file, items) {
    override fun convert(helper: BaseViewHolder, item: AudioRecordBean) {
        helper.setText(R.id.tvRecordFileName, item.name)
        // A time of 0 shows the unknown string; any other value is formatted by
        // TimeUtils.millis2String as a date-time string.
        if (item.time == 0L) {
            helper.setText(R.id.tvRecordDuration, StringUtils.getString(R.string.unknown))
        } else {
            helper.setText(R.id.tvRecordDuration, TimeUtils.millis2String(item.time))
        }
        // Registering these two child views is what lets the activity's item-child click listener
        // receive taps on them.
        helper.addOnClickListener(R.id.ivPlay)
        helper.addOnClickListener(R.id.ivShare)
    }
}
