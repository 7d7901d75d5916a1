/*
 * Shows a fixed-width dialog with one playbook's details: its image, name, tag line, overall mark
 * and rater count, plus the current user's avatar, nickname, role, play time, own stars and
 * comment. The caller creates it with newInstance and must call setListener before the views are
 * populated, because populateViews pulls the item from the listener and dismisses the dialog when
 * there is none. Tapping the image forwards to the listener's onPlaybookClick and then dismisses.
 * A non-zero palletColor tints the bottom area and builds the gradient overlay through
 * createBackgroundDrawable and blendColors.
 */
package com.zalranor.detective.module.game.myplaybook.fragment

import com.zalranor.detective.base.VoidCallback
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.view.ViewGroup
import com.velvivik.base.UserPreferences
import com.velvivik.base.utils.DisplayUtils
import com.velvivik.base.utils.StringHelper
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseKTDialogFragment
import com.zalranor.detective.base.BaseMvpPresenter
import com.zalranor.detective.utils.image.ImageLoader
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import kotlinx.android.synthetic.main.fragment_my_playbook_item_detail.*

class MyPlaybookItemDetailDialog : BaseKTDialogFragment() {
    // Blended half-and-half with the playbook's palette color to form the solid end of the overlay
    // gradient.
    private val maskColor = Color.parseColor("#80000000")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.common_dialog)
    }

    override fun onStart() {
        super.onStart()
        // Runs in onStart, when the dialog's window exists; the width is 325dp converted to pixels
        // and the height wraps the content.
        setWindowParams(dialog?.window, DisplayUtils.dp2px(getMyContext(), 325f), ViewGroup.LayoutParams.WRAP_CONTENT, true)
    }

    override fun getLayoutId() = R.layout.fragment_my_playbook_item_detail

    override fun getPresenter(): VoidCallback? = null

    // Supplies the item to display and receives the image click; with no listener, or no item from
    // it, the dialog dismisses itself as soon as it is populated.
    private var listener: MyPlaybookItemDetailListener? = null

    companion object Factory {
        fun newInstance() = MyPlaybookItemDetailDialog()
    }


    fun setListener(playbookContainerDialog: MyPlaybookItemDetailListener?) {
        this.listener = playbookContainerDialog
    }

    fun getListener() = listener

    override fun populateViews() {
        ivClose.setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(view: View?) {
                dismiss()
            }
        })
        val mp = listener?.getMyPlaybookItem()
        mp?.let { item ->
            val image = item.image
            ImageLoader.loadImage(ivPlaybook, image)
            ivPlaybook.setOnClickListener(object : OnNoDoubleClickListener2() {
                override fun onNoDoubleClick(view: View?) {
                    listener?.onPlaybookClick()
                    dismiss()
                }
            })
            ImageLoader.loadAvatar(ivAvatar, UserPreferences.getInstance().avatarUrl)

            // A palletColor of 0 skips both the gradient overlay and the tint, so the layout's own
            // backgrounds stay.
            if (item.palletColor != 0) {
                vForeground.background = createBackgroundDrawable(item.palletColor)
                val backgroundDrawable = rlBottom.background.mutate()
                // The layout's background drawable is mutated first, so the tint stays on this
                // view.
                backgroundDrawable.setTint(item.palletColor)
                rlBottom.background = backgroundDrawable
            }

            tvPlaybookName.text = item.name
            tvName.text = UserPreferences.getInstance().nickname2
            // The four item fields fill the resource's placeholders in this order: player count,
            // style, time, level.
            tvPlaybookTag.text = StringHelper.getResourceString(R.string.playbook_tag_list_hor2).format(item.num_players, item.type_style, item.type_time, item.level)

            // Also true when mine_status is null, so the role line is hidden in that case too.
            if (item.mine_status?.role_name.isNullOrEmpty()) {
                tvUserCharacter.visibility = View.GONE
            } else {
                tvUserCharacter.text = StringHelper.getResourceString(R.string.myplaybook_character_dynamic).format(item.mine_status?.role_name
                        ?: "")
            }
            // When mine_status is null, no play time is shown before the suffix.
            tvUserPlaybookInfo.text = item.mine_status?.showTime ?: ""
            tvUserPlaybookInfo.append(StringHelper.getResourceString(R.string.have_played))

            llMark.visibility = View.VISIBLE
            tvPlaybookMark.text = item.mark

            try {
                // mark is text; a non-numeric value throws, is caught and logged, and the star bar
                // keeps its default while the raw text still shows.
                val markNumber = item.mark.toFloat()
                sbPlaybookMark.setStarMark(markNumber)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // Fewer than 50 raters shows a not-enough message instead of a count: 49 gives the
            // message, 50 gives "50" plus the people-score suffix.
            if (item.mark_cnt < 50) {
                tvMarkCnt.text = StringHelper.getResourceString(R.string.not_enough_player)
            } else {
                tvMarkCnt.text = item.mark_cnt.toString() + StringHelper.getResourceString(R.string.people_score)
            }

            // With no mine_status, the user's star bar and comment keep whatever visibility the
            // layout gives them.
            if (item.mine_status != null) {
                tvComment.visibility = View.GONE
                // A mark of zero or below counts as not rated, so the user's stars are hidden.
                if (item.mine_status!!.mark <= 0) {
                    sbUserMark.visibility = View.GONE
                } else {
                    sbUserMark.visibility = View.VISIBLE
                    sbUserMark.setStarMark(item.mine_status!!.mark)
                }
                if (item.mine_status!!.comment.isNullOrEmpty()) {
                    tvComment.visibility = View.GONE
                } else {
                    // Lets a long comment scroll inside its own bounds.
                    tvComment.movementMethod = ScrollingMovementMethod.getInstance()
                    tvComment.visibility = View.VISIBLE
                    tvComment.text = item.mine_status!!.comment
                }
            }
        } ?: dismiss()
    }

    /**
     * 创建一个渐变的背景
     * @param palletColor 颜色的值，方法内将使用渐变透明来渲染背景
     */
    private fun createBackgroundDrawable(palletColor: Int): Drawable {
        // The gradient runs from 0, fully transparent, at the top to the blended color at the
        // bottom.
        val colors = intArrayOf(0, blendColors(palletColor, maskColor, 0.5f))
        val masterShape = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                colors)
        masterShape.shape = GradientDrawable.RECTANGLE
        masterShape.cornerRadius = 0f
        return masterShape.mutate()
    }

    // Interpolates each ARGB channel linearly, so a ratio of 0 returns color1 and 1 returns
    // color2. For example, 0xFF204060 and 0x00000000 at 0.5 give a=127.5, r=16, g=32, b=48, and
    // toInt truncates this to 0x7F102030.
    fun blendColors(color1: Int, color2: Int, ratio: Float): Int {
        val inverseRatio = 1 - ratio
        val a = color1.shr(24).and(0xff) * inverseRatio + color2.shr(24).and(0xff) * ratio
        val r = color1.shr(16).and(0xff) * inverseRatio + color2.shr(16).and(0xff) * ratio
        val g = color1.shr(8).and(0xff) * inverseRatio + color2.shr(8).and(0xff) * ratio
        val b = (color1 and 0xff) * inverseRatio + (color2 and 0xff) * ratio

        return a.toInt() shl 24 or (r.toInt() shl 16) or (g.toInt() shl 8) or b.toInt()
    }
}
