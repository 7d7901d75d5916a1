/*
 * Collection page data with the overall and user counts plus the outfit list.
 */
package com.zalranor.detective.model.source.response

data class CosplayCollectionRes(val total_cnt:Int,val user_cnt:Int,val items:MutableList<CosplayCollectionOutfitItem>)
