/*
 * Callback for room-level feedback: notices, errors, a loading flag, and a user's level keyed by
 * uid.
 */
package com.zalranor.detective.module.live.livingroom.callbacks;

public interface LivingControlListener {
    void onNotice(String notice);

    void onError(String notice);

    void setLoading(boolean loading);

    void onUserLevel(String uid, int level);


}
