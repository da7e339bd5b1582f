package com.evterel.personal.entity;

/**
 * A feedback entry (PersenalService.getFeedbackList / getFeedbackDetail). created is in seconds;
 * status 1 = in progress; isRead 1 = unread reply (dot shown).
 */
public class FeedBackItem {
    public long id;
    public String serviceType;
    public String content;
    public long created;
    public String orderNo;
    public int status;
    public int isRead;
    /** The operator's answer, null until replied (shown by FeedBackDetailActivity). */
    public String reply;
}
