/*
 * Holds user cases in a mutable ArrayList of UserCaseItem entries.
 */
package com.zalranor.detective.model.source.response

data class UserCasesResponse(
        val items: ArrayList<UserCaseItem>,
)
