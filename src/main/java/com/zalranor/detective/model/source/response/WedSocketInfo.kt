package com.zalranor.detective.model.source.response

//婚礼求婚socket incoming
data class WedSocketInfo(
        val stream: String,
        val data: ProposeSocket,
)
