/*
 * Data class with a single mutable integer type field.
 */
package com.zalranor.detective.model.source.bean

data class ClubDonationBean(
        var type: Int
)
