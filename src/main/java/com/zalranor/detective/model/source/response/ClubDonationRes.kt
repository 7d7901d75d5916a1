/*
 * Wraps a non-null list of donation options with optional copy lines.
 */
package com.zalranor.detective.model.source.response

data class ClubDonationRes(val data: List<ClubDonationData>, val copywriting: List<String>?)
