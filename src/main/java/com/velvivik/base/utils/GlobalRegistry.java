/*
 * Static registry shared across modules: a map from string ids to classes, the network
 * ServiceFactory, and an error callback. Startup code sets each one and other code reads it later,
 * and each getter returns null until its setter runs. initUtils hands the Application to Utils,
 * which helpers that call Utils.getApp need first.
 */
package com.velvivik.base.utils;

import android.app.Application;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.Utils;
import com.velvivik.base.utils.nethelper.ServiceFactory;

import java.util.HashMap;

public final class GlobalRegistry {

    private static HashMap<String, Class> classMap;
    private static ServiceFactory netHelper;
    private static ErrorCallback errorHandler;

    /**
     * 设置全局类链接
     */
    public static void setClassMap(HashMap<String, Class> classMap) {
        // Keeps the given map itself, so later changes to that map are seen by findClass.
        GlobalRegistry.classMap = classMap;
    }

    /**
     * 通过容器Id取出全局类对象
     */
    @Nullable
    public static Class findClass(String id) {
        // Returns null both before setClassMap runs and for an id that is not in the map.
        if (classMap == null) {
            return null;
        }
        return classMap.get(id);
    }

    /**
     * 获取网络帮助类
     */
    public static ServiceFactory getNetHelper() {
        return netHelper;
    }

    /**
     * 设置网络帮助类
     */
    public static void setNetHelper(ServiceFactory helper) {
        GlobalRegistry.netHelper = helper;
    }

    /**
     * 设置错误处理回调
     */
    public static void setErrorHandler(ErrorCallback errorHandlerLambda) {
        errorHandler = errorHandlerLambda;
    }

    @Nullable
    public static ErrorCallback getErrorHandler() {
        return errorHandler;
    }

    public static void initUtils(Application context) {
        Utils.init(context);
    }
}
