package com.evterel.common.entity;

/**
 * A cancel reason offered for an order (CommonService.cancelReason); name is the reason text.
 */
public class CancelReason {
    public String name;
}
