package com.zalranor.detective.model.source.response

//商店商品分类列表
data class PropCateRes(
        val items: List<PropCateItem>)
