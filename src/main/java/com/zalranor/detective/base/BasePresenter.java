package com.zalranor.detective.base;

/**
 * The presenter type base screens hand out from getPresenter(); getInstance is the start call.
 */
public interface BasePresenter extends VoidCallback {
}
