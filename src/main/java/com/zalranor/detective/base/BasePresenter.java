package com.zalranor.detective.base;

/**
 * The presenter type base screens hand out from getPresenter(); dispose is the teardown call.
 */
public interface BasePresenter extends VoidCallback {
}
