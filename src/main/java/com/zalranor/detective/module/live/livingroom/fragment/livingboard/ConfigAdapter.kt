/*
 * Backs a list of paint options for the live drawing board: type 1 items are colour swatches, and
 * types 2 and 3 are size dots, each drawn as an oval GradientDrawable. The get…Items methods build
 * their lists on first call and cache them. convert makes each swatch square and draws a yellow
 * ring on the item whose adapter position matches the checked position kept for its type. Callers
 * set checkedPosition1, 2 or 3, and the ring only moves when the affected items are bound again.
 */
package com.zalranor.detective.module.live.livingroom.fragment.livingboard

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.widget.ImageView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvivik.base.utils.DisplayUtils
import com.zalranor.detective.R
import com.zalranor.detective.application.App

class ConfigAdapter(data: MutableList<ConfigItem>) :
        BaseMultiItemQuickAdapter<ConfigItem, BaseViewHolder>(data) {

    // Checked adapter position for items of type 1, 2 and 3
    var checkedPosition1: Int = 0
    var checkedPosition2: Int = 0
    var checkedPosition3: Int = 0
    /**
     * These caches are filled lazily by the getters below and then returned as the same instances,
     * so any change a caller makes to a returned list stays in the cache.
     */
    private val colorItems = ArrayList<ConfigItem>()
    private val sizeItemsType2 = ArrayList<ConfigItem>()
    private val sizeItemsType3 = ArrayList<ConfigItem>()

    /**
     * All three item types inflate the same layout; they differ only in the size, drawable and
     * ring state that convert applies.
     */
    init {
        addItemType(2, R.layout.item_live_board_paint_size)
        addItemType(1, R.layout.item_live_board_paint_size)
        addItemType(3, R.layout.item_live_board_paint_size)
    }

    override fun convert(helper: BaseViewHolder, item: ConfigItem) {
        val ivContent = helper.getView<ImageView>(R.id.ivColor)
        // The ImageView is made square at item.size pixels. So the 20f size entry shows a larger
        // dot than the 6f one, while all colour swatches share the 19f size.
        ivContent.layoutParams.apply {
            height = item.size
            width = item.size
            ivContent.layoutParams = this
        }
        ivContent.setImageDrawable(item.colorDrawable)

        if (item.type == 1) {
            if (checkedPosition1 == helper.adapterPosition) {
                helper.setBackgroundRes(R.id.flChecked, R.drawable.bg_oval_border_yellow)
            } else {
                // Background resource 0 clears the ring. This matters because a recycled view may
                // still carry the ring from an earlier binding; with checkedPosition2 = 3, only
                // position 3 keeps it.
                helper.setBackgroundRes(R.id.flChecked, 0)
            }
        } else if (item.type == 2) {
            if (checkedPosition2 == helper.adapterPosition) {
                helper.setBackgroundRes(R.id.flChecked, R.drawable.bg_oval_border_yellow)
            } else {
                helper.setBackgroundRes(R.id.flChecked, 0)
            }
        } else if (item.type == 3) {
            if (checkedPosition3 == helper.adapterPosition) {
                helper.setBackgroundRes(R.id.flChecked, R.drawable.bg_oval_border_yellow)
            } else {
                helper.setBackgroundRes(R.id.flChecked, 0)
            }
        }
    }

    /**
     * Builds seven colour swatches, all 19dp wide. Only the white one gets a border, in the same
     * dark colour as the first swatch, so its outline shows.
     */
    fun getColorItems(): ArrayList<ConfigItem> {
        if (colorItems.isEmpty()) {
            val viewWidth = DisplayUtils.dp2px(App.getApplicationContext(), 19f)
            colorItems.add(ConfigItem(1, "#333333", createDrawable(color = "#333333"), viewWidth))
            colorItems.add(
                    ConfigItem(1, "#FFFFFF", createDrawable(color = "#FFFFFF", border = "#333333"), viewWidth))
            colorItems.add(ConfigItem(1, "#FF0020", createDrawable(color = "#FF0020"), viewWidth))
            colorItems.add(ConfigItem(1, "#2772FF", createDrawable(color = "#2772FF"), viewWidth))
            colorItems.add(ConfigItem(1, "#44CF3A", createDrawable(color = "#44CF3A"), viewWidth))
            colorItems.add(ConfigItem(1, "#FFDB28", createDrawable(color = "#FFDB28"), viewWidth))
            colorItems.add(ConfigItem(1, "#B4B4B4", createDrawable(color = "#B4B4B4"), viewWidth))
        }
        return colorItems
    }

    /**
     * Builds five dark dots tagged type 2, growing from 6dp to 20dp. getSizeItemsType3 builds the
     * same sizes as separate type 3 items, so each list is matched against its own checked
     * position.
     */
    fun getSizeItemsType2(): ArrayList<ConfigItem> {
        if (sizeItemsType2.isEmpty()) {
            sizeItemsType2.add(ConfigItem(2, "#333333", createDrawable(color = "#333333"), DisplayUtils.dp2px(App.getApplicationContext(), 6f)))
            sizeItemsType2.add(ConfigItem(2, "#333333", createDrawable(color = "#333333"), DisplayUtils.dp2px(App.getApplicationContext(), 8f)))
            sizeItemsType2.add(ConfigItem(2, "#333333", createDrawable(color = "#333333"), DisplayUtils.dp2px(App.getApplicationContext(), 11f)))
            sizeItemsType2.add(ConfigItem(2, "#333333", createDrawable(color = "#333333"), DisplayUtils.dp2px(App.getApplicationContext(), 15f)))
            sizeItemsType2.add(ConfigItem(2, "#333333", createDrawable(color = "#333333"), DisplayUtils.dp2px(App.getApplicationContext(), 20f)))
        }
        return sizeItemsType2
    }

    fun getSizeItemsType3(): ArrayList<ConfigItem> {
        if (sizeItemsType3.isEmpty()) {
            sizeItemsType3.add(ConfigItem(3, "#333333", createDrawable(color = "#333333"), DisplayUtils.dp2px(App.getApplicationContext(), 6f)))
            sizeItemsType3.add(ConfigItem(3, "#333333", createDrawable(color = "#333333"), DisplayUtils.dp2px(App.getApplicationContext(), 8f)))
            sizeItemsType3.add(ConfigItem(3, "#333333", createDrawable(color = "#333333"), DisplayUtils.dp2px(App.getApplicationContext(), 11f)))
            sizeItemsType3.add(ConfigItem(3, "#333333", createDrawable(color = "#333333"), DisplayUtils.dp2px(App.getApplicationContext(), 15f)))
            sizeItemsType3.add(ConfigItem(3, "#333333", createDrawable(color = "#333333"), DisplayUtils.dp2px(App.getApplicationContext(), 20f)))
        }
        return sizeItemsType3
    }

    /**
     * Color.parseColor throws IllegalArgumentException for a string it cannot read. The optional
     * border is a 2-pixel stroke.
     */
    fun createDrawable(color: String, border: String? = null) = GradientDrawable().apply {
        shape = GradientDrawable.OVAL
        setColor(Color.parseColor(color))
        border?.let {
            setStroke(2, Color.parseColor(it))
        }
    }
}
