package com.zalranor.detective.model.source.response

/**
 * @param title 衣橱标题
 * @param cate 分类
 */
data class CosplayCateItem(val cate:Int,val title: String)
