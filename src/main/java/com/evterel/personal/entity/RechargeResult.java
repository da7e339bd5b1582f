package com.evterel.personal.entity;

import com.evterel.component.result.EmResult;

/**
 * Whole answer of PersenalService.recharge: what the chosen pay channel needs, in data.
 */
public class RechargeResult extends EmResult {
    public AliPay data;
}
