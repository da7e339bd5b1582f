package com.evterel.personal.entity;

import com.evterel.component.result.EmResult;

/**
 * Whole answer of PersenalService.finance: the account in data.
 */
public class MyMoneyBeanResult extends EmResult {
    public MyMoneyBean data;
}
