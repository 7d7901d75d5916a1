/*
 * Plays a host sound effect when an effect item is tapped, using a cached local file if one exists
 * and otherwise streaming the item's URL while a download to the cache starts. The cache file name
 * is the MD5 of the item's name followed by its id. The adapter marks the position as playing only
 * when playback reports success.
 */
package com.zalranor.detective.module.live.livingroom.fragment.wedding

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.velvivik.base.utils.FileUtils
import com.velvivik.base.utils.Md5Utils
import com.zalranor.detective.model.source.observer.HostEffectManager
import com.zalranor.detective.module.live.livingroom.fragment.livingvoicefragment.HostEffectAdapter
import com.zalranor.detective.utils.audio3.VoiceManager
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener
import java.io.File

class HostEffectClickListener(private val hostEffectAdapter: HostEffectAdapter) : OnNoDoubleItemClickListener() {

    override fun onNoDoubleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // A tap at a position past the current item count, such as after the list shrank, does
        // nothing.
        if (hostEffectAdapter.itemCount > position) {
            val item = hostEffectAdapter.getItem(position)
            val effectDir = FileUtils.getEffectDir()
            val filePath = Md5Utils.md5("${item!!.name}${item.id}")
            val effectFile = File(effectDir, filePath)

            val result = if (effectFile.exists()) {
                VoiceManager.getInstance().playSoundEffectEx(item.id, effectFile.absolutePath, false, true)
            } else {
                // The download target is built from the same name as effectFile, so the next tap
                // on this item finds the cached file.
                HostEffectManager.getInstance().downloadFile(item.url, "${effectDir.absolutePath}${File.separator}${Md5Utils.md5("${item.name}${item.id}")}")
                VoiceManager.getInstance().playSoundEffectEx(item.id, item.url, false, true)
            }
            if (result) {
                hostEffectAdapter.startPlaying(position)
            }
        }
    }

}
