// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk): the observers registered for one kind of event.
package com.netease.nimlib.sdk;

import java.util.ArrayList;
import java.util.List;

class Observers<T> {
    private final List<Observer<T>> list = new ArrayList<>();

    synchronized void observe(Observer<T> observer, boolean register) {
        list.remove(observer);
        if (register) {
            list.add(observer);
        }
    }

    void tell(T event) {
        List<Observer<T>> copy;
        synchronized (this) {
            copy = new ArrayList<>(list);
        }
        for (Observer<T> observer : copy) {
            observer.onEvent(event);
        }
    }
}
