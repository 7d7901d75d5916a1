package com.zalranor.detective.model.net;

import io.reactivex.ObservableTransformer;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * The model layer's names for the io-to-main-thread switch of the base module.
 */
public class RxSchedulers extends com.velvivik.base.utils.nethelper.RxSchedulers {

    public static Scheduler mainThread() {
        return AndroidSchedulers.mainThread();
    }

    public static <T> ObservableTransformer<T, T> ioToMain() {
        return ioToMainThread();
    }

    public static <T> ObservableTransformer<T, T> applySchedulers() {
        return ioToMainThread();
    }
}
