/*
 * Lists and sends gift red packets and diamond gifts by forwarding each call to a
 * GiftRemoteSource. The public constructor requires a source, so remoteSource is never null and no
 * !! is used. getInstance builds a shared instance with the first source, and on every call,
 * including the first, it sets remoteSource to the argument. As a result, the most recent source
 * serves every holder of that instance. Instances built directly with the constructor are separate
 * and keep their own source.
 */
package com.zalranor.detective.model.source.remote2

import com.zalranor.detective.model.source.api.GiftRedpackApi
import com.zalranor.detective.model.source.bean.SendDiamondGiftRedpackBean
import com.zalranor.detective.model.source.bean.SendGiftRedpackBean
import com.zalranor.detective.model.source.remote.GiftRemoteSource
import com.zalranor.detective.model.source.response.BaseResponse
import com.zalranor.detective.model.source.response.DiamondGiftProductRes
import com.zalranor.detective.model.source.response.GiftProductRes
import com.zalranor.detective.model.source.response.RedpackPropRes

import io.reactivex.Observable

/**
 * 礼物红包type repository
 */
class GiftRepository constructor(source: GiftRemoteSource) : GiftRedpackApi {


    private var remoteSource: GiftRemoteSource = source

    /**
     * 获取礼物红包列表
     */
    override fun getGiftRedpackProducts(): Observable<GiftProductRes> {
        return remoteSource.getGiftRedpackProducts()
    }

    /**
     * 发送礼物红包
     */
    override fun sendGiftRedpack(bean: SendGiftRedpackBean): Observable<BaseResponse> {
        return remoteSource.sendGiftRedpack(bean)
    }


    /**
     *钻石礼物列表
     */
    override fun getDiamondGiftProducts(): Observable<DiamondGiftProductRes> {
        return remoteSource.getDiamondGiftProducts()
    }

    /**
     *获取钻石礼物可用库存列表
     */
    override fun getDiamondRedpackBag(): Observable<RedpackPropRes> {
        return remoteSource.getDiamondRedpackBag()
    }

    /**
     * 发送钻石礼物
     */
    override fun sendDiamondGiftRedpack(bean: SendDiamondGiftRedpackBean): Observable<BaseResponse> {
        return remoteSource.sendDiamondGiftRedpack(bean)
    }


    companion object {
        /** The name some screens call getInstance by. */
        fun setInstance(source: GiftRemoteSource) = getInstance(source)

        /**
         * On first use the source reaches the instance twice, through the constructor and then
         * through apply; on later calls only apply swaps it.
         */
        fun getInstance(source: GiftRemoteSource) =
            (instance ?: synchronized(GiftRepository::class.java) {
                if (instance == null) {
                    instance = GiftRepository(source)
                }
                instance
            })!!.apply { remoteSource = source }

        private var instance: GiftRepository? = null
    }
}
