// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk): system messages come from the IM server, which
// this device has none of, so none arrives.
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.msg.SystemMessageObserver;
import com.netease.nimlib.sdk.msg.model.SystemMessage;

class SystemMessageObserverImpl implements SystemMessageObserver {
    @Override
    public void observeReceiveSystemMsg(Observer<SystemMessage> observer, boolean register) {
    }
}
