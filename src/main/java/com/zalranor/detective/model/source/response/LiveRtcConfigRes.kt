/*
 * Holds two integer bitrates, a provider name and optional settings for the Agora provider.
 */
package com.zalranor.detective.model.source.response

data class LiveRtcConfigRes(val bgm_bitrate: Int,
                            val voice_bitrate: Int,
                            val provider: String,
                            val provider_agora: LiveRtcAgoraProvider?) {
    companion object {
        /**
         * Text for the Agora choice of provider. provider_agora is still nullable, so a matching
         * provider does not guarantee it is set.
         */
        const val PROVIDER_AGORA = "Agora"
    }
}
