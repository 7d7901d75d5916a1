// Replacement for RxWebSocket (com.dhh:websocket2, not served): the settings of every socket.
package com.dhh.websocket;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class Config {
    OkHttpClient client = new OkHttpClient();
    boolean showLog;
    String logTag = "RxWebSocket";
    long reconnectInterval = 1;
    TimeUnit reconnectIntervalTimeUnit = TimeUnit.SECONDS;

    public static class Builder {
        private final Config config = new Config();

        public Builder setClient(OkHttpClient client) {
            config.client = client;
            return this;
        }

        public Builder setShowLog(boolean showLog, String logTag) {
            config.showLog = showLog;
            config.logTag = logTag;
            return this;
        }

        /** The wait before a dropped or failed socket is opened again. */
        public Builder setReconnectInterval(long interval, TimeUnit unit) {
            config.reconnectInterval = interval;
            config.reconnectIntervalTimeUnit = unit;
            return this;
        }

        public Config build() {
            return config;
        }
    }
}
