/*
 * Flags which payment methods are enabled, with Gson mapping the JSON keys aliPayApp and weChatApp
 * onto aliPay and weChat.
 */
package com.evterel.common.entity;

import com.google.gson.annotations.SerializedName;

public class PayType {

    @SerializedName("aliPayApp")
    public boolean aliPay;
    @SerializedName("weChatApp")
    public boolean weChat;
    public boolean balance;
    public boolean agriculturalApp;
}
