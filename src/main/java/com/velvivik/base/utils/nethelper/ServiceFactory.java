/*
 * Declares a single generic factory method that returns a service object for a given class.
 */
package com.velvivik.base.utils.nethelper;

public interface ServiceFactory {
    <T> T createService(Class<T> clz);
}
