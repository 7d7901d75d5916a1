package com.zalranor.detective.view.drawcontroller

/**
 * What the board's controller bar reports: its buttons, and the tool picked (its position, -1 for
 * none). Each does nothing unless overridden.
 */
abstract class DrawControllerListener {
    open fun onPaintWidthClick() {}
    open fun onPaintColorClick() {}
    open fun onEraserClick() {}
    open fun onUndoClick() {}
    open fun onBgmClick() {}
    open fun onDownloadBoardClick() {}
    open fun onAddTimeClick() {}
    open fun onToolChanged(tool: Int) {}
}
