// Stand-in for Huawei HMS Core (not served): the game-service client. Without HMS Core there is
// nothing to start.
package com.huawei.hms.jos;

public class JosAppsClient {
    JosAppsClient() {
    }

    public void init() {
    }
}
