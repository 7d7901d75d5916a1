package com.velvivik.base.utils.nethelper;

import io.d.i_2;
import io.d.l;
import io.d.m;

public class RxSchedulers {
    /**
     * Builds a new anonymous transformer on every call. It keeps the item type T the same on input
     * and output.
     */
    public static <T> m<T, T> ioToMainThread() {
        return new m<T, T>() {
            @Override
            public l<T> a(i_2<T> upstream) {
                return upstream.b(io.d.i.a_2.b())
                        .a(io.d.a.b.a_2.a());
            }
        };
    }
}
