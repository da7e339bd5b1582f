/*
 * Carries a long value and a String validTime, both set once by the constructor and readable
 * through the fields or the getters.
 */
package com.evterel.common.entity;

public class FirstEvent {
    public long intMsg;

    public String validTime;

    public FirstEvent(long intMsg, String validTime) {
        this.intMsg = intMsg;
        this.validTime = validTime;
    }

    public long getIntMsg() {
        return intMsg;
    }

    public String getvalidTime() {
        return validTime;
    }


}
