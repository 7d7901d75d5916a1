package com.zalranor.detective.model.source.response

class OfflinePlaybookResource(
    private val cover_url: String? = "",
    val type: Int,
    private val url: String = "",
) {
    // Type 0 uses the url itself as the image, type 1 uses its cover
    var coverImage: String? = String()
        get() = when (type) {
            // Any type other than 0 or 1 gives an empty cover, and a type-1 cover may be null.
            0 -> url
            1 -> cover_url
            else -> ""
        }
    /**
     * The getter ignores the backing field, so setting videoUrl has no effect.
     */
    var videoUrl: String = String()
        get() = if (type == 1) url else ""
}
