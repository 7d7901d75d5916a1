/*
 * Wraps a list of NestTaskItem entries as one response value.
 */
package com.zalranor.detective.model.source.response

data class NestTaskRes(val items: List<NestTaskItem>)
