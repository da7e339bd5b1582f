package com.evterel.component.entity;

/**
 * EventBus event: the end of a WeChat payment, posted by the app's WXPayEntryActivity.
 */
public class WxPayEvent {
    private final boolean suc;

    public WxPayEvent(boolean suc) {
        this.suc = suc;
    }

    public boolean isSuc() {
        return suc;
    }
}
