/*
 * Keeps a disk-cached list of at most ten effect items under the key "host_effect_cache", and
 * notifies registered observers when items are added, used or removed. Each operation reads the
 * list through getHostEffects, changes it and writes the whole list back with the same key. Item
 * files are fetched asynchronously into the effect directory, named by the MD5 of name plus id.
 * The single shared instance comes from getInstance.
 */
package com.zalranor.detective.model.source.observer

import com.blankj.utilcode.util.CacheDiskUtils
import com.velvivik.base.utils.FileUtils
import com.velvivik.base.utils.Md5Utils
import com.velvivik.base.utils.StringHelper
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.model.source.response.HostEffectItemResponse
import java.io.File
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okio.BufferedSink
import okio.buffer
import okio.sink

class HostEffectManager private constructor(){
    /**
     * Notified in insertion order; the same observer can be added more than once.
     */
    private val observers = mutableListOf<HostEffectObserver>()

    companion object {
        private var instance: HostEffectManager? = null

        // The lock is taken only while instance is null, so later calls return the existing object
        // without synchronizing.
        fun getInstance(): HostEffectManager{
            if (instance == null) {
                synchronized(HostEffectManager::class.java) {
                    if (instance == null) {
                        instance = HostEffectManager()
                    }
                }
            }
            return instance!!
        }
    }

    fun addObserver(observer: HostEffectObserver){
        observers.add(observer)
    }

    fun removeObserver(observer: HostEffectObserver){
        if (observers.contains(observer)){
            observers.remove(observer)
        }
    }

    /**
     * Each entry goes through addItem, so the limit and duplicate check apply per entry; once ten
     * are stored, each further entry shows the toast.
     */
    fun addAllItems(list:ArrayList<HostEffectItemResponse>){
        for (info in list) {
            addItem(info)
        }
    }

    fun addItem(item: HostEffectItemResponse) {
        val list = getHostEffects()
        // Counts stored items: with ten saved, the eleventh is rejected before any observer is
        // told.
        if (list.size >= 10){
            ToastUtils.showToast(StringHelper.getResourceString(R.string.at_most_only_ten_sound))
            return
        }
        // Observers hear onAdded before the duplicate check, so re-adding an existing id still
        // notifies them but leaves the cache unchanged.
        observers.forEach {
            it.onAdded(item)
        }
        for (info in list) {
            if (info.id == item.id) {
                return
            }
        }
        list.add(item)
        val downloaded = isDownloaded(item)
        if (!downloaded) {
            val url = item.url
            val file = FileUtils.getEffectDir()
            // Same naming rule as isDownloaded and removeItem, so all three must change together.
            val path = file.absolutePath + File.separator + Md5Utils.md5(item.name + item.id)
            downloadFile(url, path)
        }
        // Saved right after the download is only enqueued, so an item can be cached before its
        // file exists.
        CacheDiskUtils.getInstance().put("host_effect_cache", list)
    }

    private fun isDownloaded(response: HostEffectItemResponse): Boolean{
        val fileName = Md5Utils.md5(response.name+response.id)
        val file = FileUtils.getEffectDir()
        val localFile = File(file,fileName)
        // Any existing file counts as downloaded.
        return localFile.exists()
    }

    // Writes the response body to filePath, replacing any existing file
    class FileDownloadCallback(private val filePath: String):Callback{
        override fun onFailure(call: Call, e: IOException) {}

        override fun onResponse(call: Call, response: Response) {
            var sink: BufferedSink? = null
            try {
                // An error status leaves nothing on disk, so the effect is fetched again next time.
                if (!response.isSuccessful) {
                    return
                }
                val file = File(filePath)
                if (file.exists()) {
                    // Removing the old file first means the sink starts from an empty file.
                    file.delete()
                }
                sink = file.sink().buffer()
                sink.writeAll(response.body()!!.source())
                sink.close()

            } catch (e: Exception) {
                e.printStackTrace()
                // A partly written file is removed so it does not count as downloaded.
                File(filePath).delete()
            } finally {
                // Runs on every path, so the body is released even after an error status.
                response.body()?.close()
                sink?.close()
            }
        }
    }

    fun downloadFile(url: String,filePath: String) {
        val request = Request.Builder().url(url).build()
        val client = OkHttpClient()
        // Enqueue returns at once; the file is written later on OkHttp's worker thread.
        client.newCall(request).enqueue(FileDownloadCallback(filePath))
    }

    /**
     * Observers hear onUsed even when the id is not in the list. Example: ids [3,5,8] moved by 8
     * become [8,3,5].
     */
    fun moveToFront(item: HostEffectItemResponse){
        observers.forEach {
            it.onUsed(item)
        }
        val list = getHostEffects()
        val size = list.size
        for (i in 0 until size){
            val info = list[i]
            if (info.id == item.id){
                list.remove(info)
                list.add(0,info)
                CacheDiskUtils.getInstance().put("host_effect_cache", list)
                // Stopping here matters because the list was reordered while looping over the
                // original size.
                break
            }
        }
    }

    fun removeItem(hostEffectItemResponse: HostEffectItemResponse){
        observers.forEach{
            it.onRemoved(hostEffectItemResponse)
        }
        val isDownloaded = isDownloaded(hostEffectItemResponse)
        if(isDownloaded) {
            val dir = FileUtils.getEffectDir()
            val file = File(dir, Md5Utils.md5(hostEffectItemResponse.name + hostEffectItemResponse.id))
            if (file.exists()) {
                file.delete()
            }
        }
        val list = getHostEffects()
        val iterator = list.iterator()
        while (iterator.hasNext()) {
            val info = iterator.next()
            if (info.id == hostEffectItemResponse.id){
                // Removing through the iterator avoids a ConcurrentModificationException and drops
                // every entry with that id.
                iterator.remove()
            }
        }
        CacheDiskUtils.getInstance().put("host_effect_cache", list)
    }

    /**
     * Falls back to an empty list when nothing is stored; changes persist only after put writes
     * the list back.
     */
    fun getHostEffects() = CacheDiskUtils.getInstance().getSerializable("host_effect_cache", arrayListOf<HostEffectItemResponse>()) as ArrayList<HostEffectItemResponse>

    /**
     * True once anything has been stored, even an empty list.
     */
    fun hasCache() = CacheDiskUtils.getInstance().getSerializable("host_effect_cache") != null
}
