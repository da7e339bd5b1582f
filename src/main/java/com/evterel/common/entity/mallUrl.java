/*
 * Holds four Strings, sess_id, ds_token, auth_token and sess_expire, as a Serializable bean with a
 * plain getter and setter for each. The fields are public too, so the accessors can be bypassed.
 * sess_expire is kept as a String, so anything comparing it as a time must parse it first.
 */
package com.evterel.common.entity;

import java.io.Serializable;

public class mallUrl implements Serializable {

    public String sess_id;
    public String ds_token;
    public String auth_token;
    public String sess_expire;

    public String getSess_id() {
        return sess_id;
    }

    public void setSess_id(String sess_id) {
        this.sess_id = sess_id;
    }

    public String getDs_token() {
        return ds_token;
    }

    public void setDs_token(String ds_token) {
        this.ds_token = ds_token;
    }

    public String getAuth_token() {
        return auth_token;
    }

    public void setAuth_token(String auth_token) {
        this.auth_token = auth_token;
    }

    public String getSess_expire() {
        return sess_expire;
    }

    public void setSess_expire(String sess_expire) {
        this.sess_expire = sess_expire;
    }
}
