/*
 * Holds one charge row of the fee detail list, a name and its amount as text; getIType returns the
 * code 100002 for its layout.
 */
package com.quanora.zhuanche.entity;

import com.quanora.zhuanche.interfaces.IType;

/**
 * Fee detail row: a charge and its amount.
 */
public class AdapterTitleBean implements IType {
    private final String key;
    private final String value;

    public AdapterTitleBean(String key, String value) {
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
        // This code differs from the header (100000), bottom (100001), sub row (100003) and
        // summary (100004) codes, so each row kind gets its own layout.
        return 100002;
    }
}
