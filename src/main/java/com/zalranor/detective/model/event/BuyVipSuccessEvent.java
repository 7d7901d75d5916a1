/*
 * Marker event with no fields; its arrival alone is the signal.
 */
package com.zalranor.detective.model.event;

public class BuyVipSuccessEvent {

    public BuyVipSuccessEvent() {

    }
}
