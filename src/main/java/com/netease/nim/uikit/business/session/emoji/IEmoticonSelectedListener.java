/*
 * Callback between the emoji grid and its consumer; InputPanel implements it.
 */
package com.netease.nim.uikit.business.session.emoji;

//表情面板选中一个表情时的回调；key 为表情的文字，删除键为 EmoticonPickerView.DEL
public interface IEmoticonSelectedListener {
    void onEmojiSelected(String key);
}
