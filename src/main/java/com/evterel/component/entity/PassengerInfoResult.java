package com.evterel.component.entity;

/**
 * The passenger's profile (cached as "userInfo"); id 0 when nobody is logged in.
 */
public class PassengerInfoResult {
    public long id;
    public String name;
    public String phone;
    /** 0 unknown, 1 male, 2 female, 3 not set. */
    public int sex;
    /** 1 means the real name is not confirmed. */
    public int realNameStatus;
}
