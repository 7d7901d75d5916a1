/*
 * A point in pixels; the no-argument form (-1, -1) means no position.
 */
package com.zalranor.detective.view

class ProgressPoint(val x: Float, val y: Float) {
    constructor() : this(-1f, -1f)

    companion object
}
