/*
 * Holds one mall prop record as an immutable data class, with equals, hashCode, copy and
 * componentN generated from its constructor properties; the nullable products list ties a record
 * to zero or more MallPropRecItempeoducts entries.
 */
package com.zalranor.detective.model.source.response

/**
 * Fields typed without ? must always get non-null values, while nullable ones such as gif,
 * products or discount may be absent. Yes/no flags such as forever, vip_free and presell are kept
 * as Int rather than Boolean, so callers compare numbers. The cost, ori_cost, cost_day30 and
 * cost_forever prices are separate fields and are not derived from each other here.
 */
data class MallPropRecItem(val id: String,
                           val name: String,//道具名称
                           val image: String,//图片
                           val gif: String?,
                           val svga: String?,
                           val vap: String?,
                           val buy_limit: Int,
                           val cost: Int,
                           val ori_cost: Int,
                           val description: String,//描述
                           val cate: Int,
                           val forever: Int,//是否永久
                           val vip_free: Int,//是否包月免费
                           val thumbnail: String?,//缩略图
                           val prop_type: String,//道具类型
                           val brief: String?,//道具说明
                           val sale_tip: String?,//促销提示
                           val sale_desc: String?,//销售的描述
                           val banner_image: String?,//横幅图
                           val effect_at: String?,
                           val presell: Int?,//是否预售
                           val uri: String?,//banner的跳转链接
                           val products: List<MallPropRecItempeoducts>?,//组合包商品内容
                           val expired_at: Int?,
                           val cost_day30: Int,
                           val cost_forever: Int,
                           val image_buy: String?,
                           val score: Int?,
                           val audio: String?,
                           val show_overall: Int?,
                           val room_type: String?,//房间类型
                           val level: Int?,
                           val cnt: Int?,//道具数量
                           val discount: Float?)
