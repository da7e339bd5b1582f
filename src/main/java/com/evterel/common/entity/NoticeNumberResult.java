package com.evterel.common.entity;

import com.evterel.component.result.EmResult;

/**
 * Whole answer of CommonService.unreadMsgNum: the unread notice count in data.
 */
public class NoticeNumberResult extends EmResult {
    public int data;
}
