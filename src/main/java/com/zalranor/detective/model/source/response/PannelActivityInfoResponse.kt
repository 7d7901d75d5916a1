package com.zalranor.detective.model.source.response

/**
 * The id is a String even though the sample value shown is numeric, and uri carries the jump
 * target.
 */
data class PannelActivityInfoResponse(val description: String,//"description": "简介内容",
                                      val id: String,//"id": 4,
                                      val image: String,//"image": "https://xxxx",
                                      val title: String,//"title": "标题",
                                      val uri: String//"uri": "房间"

)
