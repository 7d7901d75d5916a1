/*
 * Callback interface whose single method, mailUpdate, takes no arguments and returns nothing.
 */
package com.netease.nim.uikit.netease_extension.mailmessage;

public interface MailUpdateListener {
    void mailUpdate();
}
