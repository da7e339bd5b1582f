/*
 * Wraps a single long value, set at construction and read through getSecondMsg.
 */
package com.evterel.common.entity;

public class SecondEvent {

    public long SecondMsg;

    public SecondEvent(long SecondMsg) {
        this.SecondMsg = SecondMsg;
    }
    public long getSecondMsg() {
        return SecondMsg;
    }
}
