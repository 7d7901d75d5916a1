package com.zalranor.detective.model.source.response

/**
 * @param has_got 是否拥有
 * @param checked 是否选中
 */
data class CosplayCollectionItem(val id:String,val cate:Int,val has_got:Int,var checked:Int,val cos_info: CosplayCollectionInfo)
