/*
 * A popup with a male row and a female row, each with a picture and a check circle. Its init block
 * inflates and wires the content view at once. It preselects the row whose code matches the string
 * passed in. Tapping either row repaints both rows, reports code 1 or 2 to genderListener and
 * dismisses the popup.
 */
package com.zalranor.detective.module.info.login.perfect

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.zalranor.detective.R
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import razerdp.basepopup.BasePopupWindow

/**
 * 性别选择弹窗
 */
class GenderSelectPPW constructor(context: Context, private val genders: String) : BasePopupWindow(context) {

    /**
     * Read only when a row is tapped, so it may be assigned after construction. While it is null,
     * a tap still repaints the rows and dismisses the popup but reports nothing.
     */
    var genderListener: GenderSelectListener? = null

    init {
        setContentView(onCreateContentView())
    }

    fun onCreateContentView(): View {
        // Inflates the layout that holds the male and female rows.
        val root = createPopupById(R.layout.ppw_select_gender)

        val rlMale = root.findViewById<View>(R.id.rlMale)
        val rlFemale = root.findViewById<View>(R.id.rlFemale)
        val ivMale = root.findViewById<ImageView>(R.id.ivMale)
        val ivMaleChecked = root.findViewById<ImageView>(R.id.ivMaleChecked)
        val ivFemale = root.findViewById<ImageView>(R.id.ivFemale)
        val ivFemaleChecked = root.findViewById<ImageView>(R.id.ivFemaleChecked)

        // Only "1" and "2" preselect a row. Any other value leaves the layout's own images in
        // place, including the empty string the activity passes when no gender is known.
        when (genders) {
            "1" -> {
                ivFemale.setImageResource(R.drawable.img_female_normal)
                ivFemaleChecked.setImageResource(R.drawable.ic_oval_unchecked)
                ivMale.setImageResource(R.drawable.img_male_checked)
                ivMaleChecked.setImageResource(R.drawable.ic_oval_checked_yellow)
            }
            "2" -> {
                ivMale.setImageResource(R.drawable.img_male_normal)
                ivMaleChecked.setImageResource(R.drawable.ic_oval_unchecked)
                ivFemale.setImageResource(R.drawable.img_female_checked)
                ivFemaleChecked.setImageResource(R.drawable.ic_oval_checked_yellow)
            }
        }

        // Each handler sets all four images, not just its own row's, so the other side is reset
        // before the listener hears the choice.
        rlMale.setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(view: View?) {
                ivFemale.setImageResource(R.drawable.img_female_normal)
                ivFemaleChecked.setImageResource(R.drawable.ic_oval_unchecked)
                ivMale.setImageResource(R.drawable.img_male_checked)
                ivMaleChecked.setImageResource(R.drawable.ic_oval_checked_yellow)
                genderListener?.onGenderSelected(1)
                // Dismissing right after notifying means one popup instance serves a single pick,
                // and the activity builds a new one on every tap.
                dismiss()
            }
        })

        rlFemale.setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(view: View?) {
                ivMale.setImageResource(R.drawable.img_male_normal)
                ivMaleChecked.setImageResource(R.drawable.ic_oval_unchecked)
                ivFemale.setImageResource(R.drawable.img_female_checked)
                ivFemaleChecked.setImageResource(R.drawable.ic_oval_checked_yellow)
                genderListener?.onGenderSelected(2)
                dismiss()
            }
        })
        return root
    }


}
