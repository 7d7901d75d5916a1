/*
 * Bundles user info, VIP status and VIP rights into one response.
 */
package com.zalranor.detective.model.source.response

data class VipInfoRes(val user_info: VipUserInfo, val vip_info: VipInfo, val vip_rights: VipRights)
