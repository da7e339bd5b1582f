package com.evterel.component.push;

/**
 * A push message as the broker delivers it: {"msg": type, "data": ...}.
 */
public class PushEntity {
    public String msg;
}
