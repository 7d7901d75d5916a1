package com.zalranor.detective.view.listener;

/**
 * The same throttled click listener under its shorter name.
 */
public abstract class SingleClickListener extends OnSingleClickListener {
}
