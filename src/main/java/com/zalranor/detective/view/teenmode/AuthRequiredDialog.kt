/*
 * Creating an instance immediately shows a two-button dialog saying recharging is blocked while
 * teen mode is on. The constructor does all the work. The left button adds no action of its own,
 * and the right button opens the teen mode status screen.
 */
package com.zalranor.detective.view.teenmode

import android.app.Dialog
import android.content.Context
import android.view.View
import com.zalranor.detective.model.callback.DialogButtonListener
import com.zalranor.detective.module.info.teenmode.teenstatus.TeenModeStatusActivity
import com.zalranor.detective.utils.DialogUtils2

class AuthRequiredDialog(val context: Context) {
    init {
        DialogUtils2.showTwoTextDialog(context, "已开启青少年模式,不能进行充值操作", "取消", "前往设置", object : DialogButtonListener {
            override fun onLeftClick(dialog: Dialog, view: View): Boolean {
                return false

            }

            override fun onRightClick(dialog: Dialog, view: View): Boolean {
                context.startActivity(TeenModeStatusActivity.createIntent(context))
                return false
            }

        })
    }


}
