/*
 * Response wrapping a list of PlaybookPhotoItem entries under items.
 */
package com.zalranor.detective.model.source.response

data class PlaybookPhotoRes(val items: List<PlaybookPhotoItem>)
