package com.quanora.zhuanche.entity;

import com.quanora.zhuanche.interfaces.IType;

/**
 * Fee detail sub row under a charge (e.g. what the start fee covers).
 */
public class AdapterSubtitleBean implements IType {
    private final String key;
    private final String value;

    public AdapterSubtitleBean(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    @Override
    public int getIType() {
        return 100003;
    }
}
