/*
 * Declares callbacks receiving a stream message string and a long countdown value.
 */
package com.zalranor.detective.module.game.gaming.giftfragment;

public interface GiftStreamListener {
  void onStreamMessage(String msg);
  void onCountDown(long count);
}
