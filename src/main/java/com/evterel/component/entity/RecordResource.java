package com.evterel.component.entity;

import java.io.Serializable;

/**
 * A reward (coupons of an activity) given to the passenger; id 0 means none.
 */
public class RecordResource implements Serializable {
    public long id;
    public int activityType;
}
