/*
 * Holds a payment reply parsed by Gson: a token, a status, the wx_ fields and ali_app_url, each
 * kept as a String.
 */
package com.evterel.personal.entity;

import com.google.gson.annotations.SerializedName;

public class AliPay {

    public String token;
    public String wx_mch_id;
    public String wx_app_id;
    public String wx_pre_id;
    public String wx_app_ts;
    public String wx_app_nonce;
    public String wx_app_pkg;
    public String wx_app_sign;
    public String status;

    @SerializedName("ali_app_url")
    public String ali_app_url;

}
