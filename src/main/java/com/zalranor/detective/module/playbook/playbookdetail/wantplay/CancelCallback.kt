/*
 * Single-method listener that the want-play dialog calls just before it dismisses itself on a
 * cancel tap.
 */
package com.zalranor.detective.module.playbook.playbookdetail.wantplay

interface CancelCallback {
    fun onCancel()
}
