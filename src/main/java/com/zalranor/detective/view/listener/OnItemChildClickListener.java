package com.zalranor.detective.view.listener;

/**
 * The throttled item child click listener under another name.
 */
public abstract class OnItemChildClickListener extends ItemChildClickListener {
}
