/*
 * Wraps a single member's club detail under a data field.
 */
package com.zalranor.detective.model.source.response

data class ClubMemberDetailRes(val data: ClubMemberDetailData)
