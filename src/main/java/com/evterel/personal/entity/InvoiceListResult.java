package com.evterel.personal.entity;

/**
 * Answer of PersenalService.invoiceOrders; the app reads no field of it.
 */
public class InvoiceListResult {
}
