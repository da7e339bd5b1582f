package com.evterel.common.entity;

import com.evterel.component.result.EmResult;

/**
 * Whole answer of CommonService.checkingOrder; state is "STATUS_ORDER_PAY_SUCCESS" once paid.
 */
public class CheckingResutl extends EmResult {
    public String state;
}
