/*
 * Shares one Gson instance, created when the class loads, among all callers of getInstance.
 */
package com.zalranor.detective.model.source.bean.signalbean;

import com.google.gson.Gson;

public class SignalGson {
    private static Gson gson = new Gson();

    public static Gson getInstance() {
        return gson;
    }
}
