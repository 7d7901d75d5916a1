/*
 * Callback through which an emotion page hands over the item the user picked.
 */
package com.zalranor.detective.module.live.livingroom.fragment.emotions;

import com.zalranor.detective.model.source.response.LiveEmotionItemResponse;

/**
 * 选中emotion 处理
 */

public interface EmotionSelectListener {
    void onEmotionSelected(LiveEmotionItemResponse item);
}
