/*
 * Preview details for one cosplay item, where svga may be null.
 */
package com.zalranor.detective.model.source.response

data class CosplayPreviewResponse(val id:String,val name:String,val cate:Int,val image:String,val gif:String,val svga:String?,val description:String)
