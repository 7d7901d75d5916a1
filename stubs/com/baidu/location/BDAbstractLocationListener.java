// Stand-in for Baidu location (com.baidu.lbsyun:BaiduMapSDK_Location, not served): told each located
// position.
package com.baidu.location;

public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}
