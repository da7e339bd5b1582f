package com.evterel.component.entity;

/**
 * The login answer: the passenger, the token and a reward won by the login, if any.
 */
public class Consumer {
    public long id;
    public String token;
    public String name;
    public String phone;
    public RecordResource recordResourceVo;
}
