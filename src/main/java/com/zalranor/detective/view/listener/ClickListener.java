package com.zalranor.detective.view.listener;

/**
 * The throttled onViewClick listener under another name.
 */
public abstract class ClickListener extends OnViewClickListener {
}
