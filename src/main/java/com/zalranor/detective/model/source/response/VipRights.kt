/*
 * Groups a non-null list of VIP right items under one name.
 */
package com.zalranor.detective.model.source.response

data class VipRights(val items: List<VipRightItem>, val name: String)
