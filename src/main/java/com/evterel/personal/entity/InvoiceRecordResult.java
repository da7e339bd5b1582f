package com.evterel.personal.entity;

/**
 * Answer of PersenalService.invoiceRecord; the app reads no field of it.
 */
public class InvoiceRecordResult {
}
