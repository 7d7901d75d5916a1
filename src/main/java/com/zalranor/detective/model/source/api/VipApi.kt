/*
 * Declares the Retrofit endpoints for VIP membership: two rights lists with separate response
 * types, member info and purchase prices for each vip_cate, gifting VIP with a SendBigVipBean
 * body, and the daily count of free cent playbooks.
 */
package com.zalranor.detective.model.source.api

import com.zalranor.detective.model.source.bean.SendBigVipBean
import com.zalranor.detective.model.source.response.BaseResponse
import com.zalranor.detective.model.source.response.NumRes
import com.zalranor.detective.model.source.response.ProductInfoRes
import com.zalranor.detective.model.source.response.VipInfoRes
import com.zalranor.detective.model.source.response.VipRightsResponse
import com.zalranor.detective.model.source.response.VipRightsTwoResponse
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * getVipInfo and getVipProduct send vipCate as the vip_cate query parameter, and getVipProduct
 * also sends type; the other read calls take no arguments.
 */
interface VipApi {

    /**
     * 获取VIP特权
     */
    @GET("/vip/rights1")
    fun getVipRights1(): Observable<VipRightsResponse>

    /**
     * 获取VIP等级+会员卡数目
     */
    @GET("/member/info")
    fun getVipInfo(@Query("vip_cate") vipCate: Int): Observable<VipInfoRes>

    /**
     * 赠送vip
     */
    @POST("/vip/send_gift")
    fun sendBigVipGift(@Body body:SendBigVipBean):Observable<BaseResponse>

    /**
     * 获取VIP特权
     */
    @GET("/vip/rights2")
    fun getVipRights2(): Observable<VipRightsTwoResponse>

    /**
     * 获取VIP购买价格
     */
    @GET("/member/product")
    fun getVipProduct(@Query("vip_cate") vipCate: Int, @Query("type") type: Int): Observable<ProductInfoRes>

    /**
     * 查看每日免费赠送的cent剧本次数
     */
    @GET("/vip/cent_playbook_free_num")
    fun getCentPlaybookFreeNum():Observable<NumRes>
}
