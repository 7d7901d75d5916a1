/*
 * Toolbar that inflates include_board_controller into itself, wires every button to one debounced
 * click listener and forwards clicks to the DrawControllerListener in callback. It keeps one
 * highlighted tool in checkedPos, either paintWidth (0) or paintEraser (2), and paints that row
 * with checkedColor. A switch of tools goes through resetCheckedBackground, which reports the tool
 * being left via onToolChanged before clearing its highlight. The undo and Bgm buttons, and hiding
 * the paint tools, report onToolChanged(-1) instead. The remaining setters change visibility, the
 * width label text and the colour swatch.
 */
package com.zalranor.detective.view.drawcontroller

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.zalranor.detective.R
import com.zalranor.detective.view.click.OnNoDoubleClickListener2

class DrawControllerLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    var llPaintWidth: LinearLayout? = null
    var tvBoardPaintWidth: TextView? = null
    var llPaintColor: LinearLayout? = null
    var tvBoardPaintColor: TextView? = null
    var llPaintEraser: LinearLayout? = null
    var ivBoardUndo: ImageView? = null
    var ivBoardBgm: ImageView? = null
    var ivDownloadBoard: ImageView? = null
    var ivBoardAddTime: ImageView? = null
    /**
     * Changing this later doesn't repaint the current highlight; only later selections use the new
     * colour.
     */
    var checkedColor = Color.parseColor("#FFF7E3")

    val paintWidth = 0
    val paintEraser = 2

    /**
     * Starts on paintWidth, so initViews highlights the width row at creation.
     */
    var checkedPos = paintWidth

    /**
     * This is declared above init, so it is already assigned when initViews attaches it; with init
     * placed above this property, the views would get null listeners. The 20 is passed to
     * OnNoDoubleClickListener2 as is.
     */
    var clickListener: OnNoDoubleClickListener2 = object : OnNoDoubleClickListener2(20) {
        override fun onNoDoubleClick(view: View?) {
            when (view?.id) {
                R.id.llPaintWidth -> {
                    // Reselecting the current tool skips the reset, so onToolChanged isn't fired,
                    // but onPaintWidthClick still is.
                    if (checkedPos != paintWidth) {
                        resetCheckedBackground()
                        llPaintWidth?.setBackgroundColor(checkedColor)
                        checkedPos = paintWidth
                    }
                    callback?.onPaintWidthClick()
                }
                R.id.llPaintColor -> {
                    // Unlike the other rows, this resets even when width is already selected, so
                    // onToolChanged(0) fires on every colour click. From the eraser, it fires
                    // onToolChanged(2), clears the eraser row and highlights the width row. The
                    // colour row itself is never highlighted.
                    resetCheckedBackground()
                    llPaintWidth?.setBackgroundColor(checkedColor)
                    checkedPos = paintWidth
                    callback?.onPaintColorClick()
                }
                R.id.llPaintEraser -> {
                    if (checkedPos != paintEraser) {
                        resetCheckedBackground()
                        llPaintEraser?.setBackgroundColor(checkedColor)
                        checkedPos = paintEraser
                    }
                    callback?.onEraserClick()
                }
                R.id.ivBoardUndo -> {
                    // Undo and Bgm report -1 first but leave checkedPos and the highlight
                    // unchanged.
                    callback?.onToolChanged(-1)
                    callback?.onUndoClick()
                }
                R.id.ivBoardBgm -> {
                    callback?.onToolChanged(-1)
                    callback?.onBgmClick()
                }
                R.id.ivDownloadBoard -> {
                    callback?.onDownloadBoardClick()
                }
                R.id.ivBoardAddTime -> {
                    callback?.onAddTimeClick()
                }
            }
        }
    }

    /**
     * Null until the host assigns it; every call uses ?., so earlier clicks only update
     * highlights.
     */
    var callback: DrawControllerListener? = null

    init {
        initViews()
    }

    fun setDownloadBoardVisible(visible: Boolean) {
        // INVISIBLE keeps the icon's space in the row, unlike setBgmVisible, which uses GONE.
        ivDownloadBoard?.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    fun setAddTimeVisible(visible: Boolean) {
        ivBoardAddTime?.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    private fun initViews() {
        // Inflates into this LinearLayout, so the views found below are its children; an id the
        // layout lacks leaves its nullable field null.
        View.inflate(context, R.layout.include_board_controller, this)
        llPaintWidth = findViewById(R.id.llPaintWidth)
        tvBoardPaintWidth = findViewById(R.id.tvBoardPaintWidth)
        llPaintColor = findViewById(R.id.llPaintColor)
        tvBoardPaintColor = findViewById(R.id.tvBoardPaintColor)
        llPaintEraser = findViewById(R.id.llPaintEraser)
        ivBoardUndo = findViewById(R.id.ivBoardUndo)
        ivBoardBgm = findViewById(R.id.ivBoardBgm)
        ivDownloadBoard = findViewById(R.id.ivDownloadBoard)
        ivBoardAddTime = findViewById(R.id.ivBoardAddTime)
        llPaintWidth?.setOnClickListener(clickListener)
        llPaintColor?.setOnClickListener(clickListener)
        llPaintEraser?.setOnClickListener(clickListener)
        ivBoardUndo?.setOnClickListener(clickListener)
        ivBoardBgm?.setOnClickListener(clickListener)
        ivDownloadBoard?.setOnClickListener(clickListener)
        ivBoardAddTime?.setOnClickListener(clickListener)
        if (checkedPos == paintWidth) {
            llPaintWidth?.setBackgroundColor(checkedColor)
        } else if (checkedPos == paintEraser) {
            llPaintEraser?.setBackgroundColor(checkedColor)
        }
    }

    /**
     * Reports the tool being deselected, not the new one, then clears its background; callers set
     * checkedPos and the new highlight afterwards. Called on its own, it removes the highlight but
     * leaves checkedPos as it was.
     */
    fun resetCheckedBackground() {
        if (checkedPos == paintWidth) {
            callback?.onToolChanged(paintWidth)
            llPaintWidth?.setBackgroundColor(Color.TRANSPARENT)
        } else if (checkedPos == paintEraser) {
            callback?.onToolChanged(paintEraser)
            llPaintEraser?.setBackgroundColor(Color.TRANSPARENT)
        }
    }

    fun setBgmVisible(visible: Boolean) {
        ivBoardBgm?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Hiding uses INVISIBLE so the row keeps its layout, and reports -1; showing reports nothing
     * and keeps the earlier checkedPos and highlight.
     */
    fun setPaintToolsVisible(visible: Boolean) {
        if (visible) {
            llPaintWidth?.visibility = View.VISIBLE
            llPaintColor?.visibility = View.VISIBLE
            llPaintEraser?.visibility = View.VISIBLE
            ivBoardUndo?.visibility = View.VISIBLE
        } else {
            llPaintWidth?.visibility = View.INVISIBLE
            llPaintColor?.visibility = View.INVISIBLE
            llPaintEraser?.visibility = View.INVISIBLE
            ivBoardUndo?.visibility = View.INVISIBLE
            callback?.onToolChanged(-1)
        }
    }

    fun setPaintwidth(paintWidth: String) {
        tvBoardPaintWidth?.text = paintWidth
    }

    fun setPaintColor(paintColor: String) {
        val gradientDrawable = GradientDrawable()
        gradientDrawable.shape = GradientDrawable.OVAL
        // Color.parseColor throws IllegalArgumentException for strings it can't parse, such as one
        // without a leading '#'; each call gives the swatch a new oval drawable.
        gradientDrawable.setColor(Color.parseColor(paintColor))
        tvBoardPaintColor?.background = gradientDrawable
    }
}
