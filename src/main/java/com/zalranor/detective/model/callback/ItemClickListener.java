/*
 * Reports an item click with its position and its view.
 */
package com.zalranor.detective.model.callback;

import android.view.View;

/**
 * item点击事件
 */

public interface ItemClickListener {
    void onClick(int position, View convertView);
}
