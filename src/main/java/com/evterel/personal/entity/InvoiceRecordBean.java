/*
 * Plain data holder for one invoice record, with public fields only.
 */
package com.evterel.personal.entity;

public class InvoiceRecordBean {
    public long created;
    public String email;
    public long id;
    public double invoiceFee;
    public String remark;
    public int status;
}
