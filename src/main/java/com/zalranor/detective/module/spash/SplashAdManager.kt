/*
 * Caches the splash ad configuration on disk and picks one ad from it by weighted random choice.
 * cacheConfig stores the whole response under a fixed key. pickAd reads it back through
 * AdConfigCreator and hands the ad list to pickFromPool. pickFromPool skips ads whose ids are in a
 * viewed-id set kept in MMKV, and clears that set once it is as large as the pool. Exceptions are
 * reported, not thrown, and in pickAd they yield null.
 */
package com.zalranor.detective.module.spash

import android.os.Parcel
import android.os.Parcelable
import com.blankj.utilcode.util.CacheDiskStaticUtils
import com.velvivik.base.utils.ExceptionReporter
import com.zalranor.detective.model.source.response.SysAdConfigResponse
import com.tencent.mmkv.MMKV
import kotlin.random.Random

class SplashAdManager private constructor() {


    /**
     * 保存广告配置
     */
    fun cacheConfig(adConfig: SysAdConfigResponse) {
        try {
            CacheDiskStaticUtils.put("bbdzt", adConfig)
        } catch (e: Exception) {
            ExceptionReporter.report(e)
        }
    }


    /**
     * 获取广告配置
     * 有，取出
     */
    fun pickAd(): SysAdConfigResponse.Bbdzt? {
        try {
            val config = CacheDiskStaticUtils.getParcelable("bbdzt", AdConfigCreator())
            // An ad is picked only when the cached provider is "bbdzt" and its list is non-empty;
            // otherwise the result is null.
            if (config != null && "bbdzt" == config.provider && config.bbdzt?.isNotEmpty() == true) {
                return pickFromPool(config.bbdzt!!)
            }
        } catch (e: Exception) {
            ExceptionReporter.report(e)
        }
        return null
    }


    private fun pickFromPool(poolList: ArrayList<SysAdConfigResponse.Bbdzt>): SysAdConfigResponse.Bbdzt? {

        val adPool = MMKV.mmkvWithID("bbdzt")!!
        val viewIdSet = adPool.getStringSet("viewedIds", HashSet<String>())!!//用于保存展示过的的key广告
        // Once the viewed set holds as many ids as the pool, every ad counts as seen. The set is
        // emptied and saved, and the whole pool becomes eligible again.
        if (viewIdSet.size >= poolList.size) {//已经全部展示了，清空重来
            viewIdSet.clear()
            MMKV.mmkvWithID("bbdzt")!!.encode("viewedIds", viewIdSet)
        }

        var bound = 0

        val iterator = poolList.iterator()
        while (iterator.hasNext()) {
            val element = iterator.next()
            // A zero weight is treated as 1, and the change is written to the element itself.
            if (element.weight == 0) {//权重默认为1
                element.weight = 1
            }
            // Removal changes poolList itself, so the pick loop below only walks ads that have not
            // been viewed.
            if (viewIdSet.contains(element.id)) {//过滤掉曾经看过的key
                iterator.remove()
            } else {
                bound += element.weight
            }
        }

        // weighted random pick among the remaining ads
        val rand = Random.nextInt(0, bound)
        var count = 0
        for (bbdzt in poolList) {
            if (rand >= count && rand < count + bbdzt.weight) {
                return bbdzt
            }
            count += bbdzt.weight
        }
        return null
    }


    companion object {
        private var instance: SplashAdManager? = null

        fun getInstance(): SplashAdManager {
            if (instance == null) {
                synchronized(SplashAdManager::class.java) {
                    if (instance == null) {
                        instance = SplashAdManager()
                    }
                }
            }
            return instance!!
        }

    }

    /**
     * Rebuilds the cached response from a Parcel. A null parcel yields an empty
     * SysAdConfigResponse rather than an error.
     */
    class AdConfigCreator : Parcelable.Creator<SysAdConfigResponse> {
        override fun createFromParcel(source: Parcel?): SysAdConfigResponse {
            if (source != null) {
                return SysAdConfigResponse.CREATOR.createFromParcel(source)
            }
            return SysAdConfigResponse()
        }

        override fun newArray(size: Int): Array<SysAdConfigResponse?> {
            return SysAdConfigResponse.CREATOR.newArray(size)
        }

    }


}
