/*
 * Supplies a transformer, applied with compose(), that subscribes on the io scheduler, delivers on
 * the main thread, and replaces every upstream error with an ApiException2. The four other factory
 * methods return the same transformer, so callers may use any of them.
 */
package com.zalranor.detective.model.net;

import com.velvivik.base.utils.nethelper.RxSchedulers;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * RxJava API请求回调，对错误进行处理
 */

public class RxErrorHandler extends RxSchedulers {

    /**
     * Subscribes on io, observes on the main thread and hands the observer every error as an
     * ApiException2.
     */
    @SuppressWarnings("unchecked")
    public static <T> ObservableTransformer<T, T> errorTransformer() {
        // Error mapping sits after observeOn, so toApiException and the observer's onError both
        // run on the main thread.
        return upstream -> upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new ErrorMapper<T>());
    }

    public static <T> ObservableTransformer<T, T> transformer() {
        return errorTransformer();
    }

    public static <T> ObservableTransformer<T, T> handleErrors() {
        return errorTransformer();
    }

    public static <T> ObservableTransformer<T, T> applyErrorHandling() {
        return errorTransformer();
    }

    public static <T> ObservableTransformer<T, T> getTransformer() {
        return errorTransformer();
    }

    /**
     * Implements the raw Function type, so apply receives Object; the cast holds because it is
     * only installed as an onErrorResumeNext handler, which passes a Throwable.
     */
    public static class ErrorMapper<T> implements Function {
        @Override
        public Object apply(Object throwable) throws Exception {
            return toErrorObservable((Throwable) throwable);
        }

        public Observable<T> toErrorObservable(final Throwable throwable) throws Exception {
            // Re-emits the mapped error rather than a value, so subscribers still end in onError,
            // now with an ApiException2.
            return Observable.error(ErrorHandler.toApiException(throwable));
        }
    }
}
