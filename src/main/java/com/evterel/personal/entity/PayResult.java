package com.evterel.personal.entity;

/**
 * The Alipay result under the name the recharge screen imports; the parsing is the shared one.
 */
public class PayResult extends com.evterel.component.result.PayResult {
    public PayResult(String rawResult) {
        super(rawResult);
    }
}
