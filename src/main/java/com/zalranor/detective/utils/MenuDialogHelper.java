/*
 * Turns each menu item into a SelectItem that carries only its title, keeping the list order. It
 * then builds DialogUtils2's select dialog, shows it and returns it so the caller can dismiss it
 * later.
 */
package com.zalranor.detective.utils;

import android.app.Dialog;
import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalranor.detective.model.source.choice.SelectItem;
import com.zalranor.detective.model.source.menu.MenuItemBean;

import java.util.ArrayList;
import java.util.List;

/**
 * A bottom menu of titled entries: the select dialog of DialogUtils2 over the menu's titles.
 */
public class MenuDialogHelper {

    public static Dialog showBottomMenu(Context context, List<MenuItemBean> items, BaseQuickAdapter.OnItemClickListener listener) {
        // Choice positions match item positions, so the position given to the click listener
        // indexes the original menu list.
        List<SelectItem> choices = new ArrayList<>();
        for (MenuItemBean item : items) {
            choices.add(new SelectItem(item.getTitle()));
        }
        Dialog dialog = DialogUtils2.showSelectDialog(context, choices, listener);
        dialog.show();
        return dialog;
    }
}
