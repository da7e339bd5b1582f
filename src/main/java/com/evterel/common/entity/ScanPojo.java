package com.evterel.common.entity;

import com.evterel.component.result.EmResult;

import java.io.Serializable;

/**
 * Whole answer of CommonService.buyTicketByScan, handed on to the bus module's ticket screen.
 */
public class ScanPojo extends EmResult implements Serializable {
}
