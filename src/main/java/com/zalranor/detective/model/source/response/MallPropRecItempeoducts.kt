/*
 * Describes one entry of a bundle's products list as an immutable data class with generated
 * equals, hashCode and copy.
 */
package com.zalranor.detective.model.source.response

/**
 * Every field is non-null, so each entry must carry all eleven values.
 */
data class MallPropRecItempeoducts(val brief: String,
                                   val cnt: Int,    //数量
                                   val id: Int,
                                   val image: String,
                                   val name: String,
                                   val ori_cate: String,
                                   val ori_id: Int,
                                   val ori_type: Int,
                                   val own: Int,
                                   val pack_id: Int,
                                   val ref_cate: Int)
