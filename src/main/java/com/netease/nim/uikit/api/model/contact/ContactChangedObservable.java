package com.netease.nim.uikit.api.model.contact;

import java.util.ArrayList;
import java.util.List;

//好友、黑名单变化的观察者登记；变化由 IM 服务端推送
public class ContactChangedObservable {

    private final List<ContactChangedObserver> observers = new ArrayList<>();

    public synchronized void registerObserver(ContactChangedObserver observer, boolean register) {
        if (register) {
            if (!observers.contains(observer)) {
                observers.add(observer);
            }
        } else {
            observers.remove(observer);
        }
    }
}
