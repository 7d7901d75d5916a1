package com.zalranor.detective.view.listener;

import com.zalranor.detective.view.click.OnNoDoubleClickListener2;

/**
 * The throttled click listener under another name: subclasses implement onNoDoubleClick.
 */
public abstract class NoDoubleClickListener extends OnNoDoubleClickListener2 {
}
