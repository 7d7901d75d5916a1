package com.zalranor.detective.base;

import com.zalranor.detective.model.net.ErrorHandler;

/**
 * A callback with one success path and one failure path that carries an ApiException2.
 */
public interface ResultCallback2<T> {

    /**
     * 成功回调
     *  @param result 回调结果
     */
    default void onSuccess2(T result) {
        setPresenter(result);
    }

    /**
     * The presenter hands itself to its view under either name; a view overrides one of the two.
     * Where neither is overridden the result goes nowhere, instead of the two defaults calling
     * each other.
     */
    default void setPresenter(T presenter) {
        try {
            if (!getClass().getMethod("onSuccess2", Object.class).isDefault()) {
                onSuccess2(presenter);
            }
        } catch (NoSuchMethodException e) {
            // every implementer has the public onSuccess2
        }
    }

    /**
     * 失败回调
     *
     * @param exception 错误
     */
    void onError2(ErrorHandler.ApiException2 exception);
}
