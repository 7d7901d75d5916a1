/*
 * Callback the selector dialog calls after the save succeeds and it dismisses.
 */
package com.zalranor.detective.module.info.relation.relationlist.relationselector

interface RelationSelectListener {
    fun onSelectionDone()
}
