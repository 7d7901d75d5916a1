/*
 * Pairs a required proposal id with its declaration text, both non-null.
 */
package com.zalranor.detective.model.source.bean

data class WedDeclarationBean(
        val propose_id: String,
        val declaration: String
)
