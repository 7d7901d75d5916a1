// Replacement for QuickSideBar (com.bigkoo:quicksidebar, not served): the listener of the letter bar.
package com.bigkoo.quicksidebar.listener;

public interface OnQuickSideBarTouchListener {
    void onLetterChanged(String letter, int position, float y);

    void onLetterTouching(boolean touching);
}
