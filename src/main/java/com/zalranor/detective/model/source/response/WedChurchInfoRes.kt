/*
 * Groups nullable auction and propose details with a required, non-null weddings value into one
 * response.
 */
package com.zalranor.detective.model.source.response

data class WedChurchInfoRes(
    val auction: AutionInfo?,
    val propose: ChurchUriInfo?,
    val weddings: ChurchWeddings
)
