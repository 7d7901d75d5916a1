package com.zalranor.detective.model.net;

import com.velvivik.base.utils.nethelper.RxSchedulers;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

/**
 * RxJava API请求回调，对错误进行处理
 */

public class RxErrorHandler extends RxSchedulers {

    /**
     * Raw Function so it can be passed to onErrorResumeNext; every error becomes an ApiException2
     * before reaching the observer.
     */
    public static class ErrorMapper<T> implements Function {
        @Override
        public Object apply(Object throwable) throws Exception {
            return toErrorObservable((Throwable) throwable);
        }

        public Observable<T> toErrorObservable(final Throwable throwable) throws Exception {
            return Observable.error(ErrorHandler.toApiException(throwable));
        }
    }
}
