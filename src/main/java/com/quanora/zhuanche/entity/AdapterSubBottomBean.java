package com.quanora.zhuanche.entity;

import com.quanora.zhuanche.interfaces.IType;

/**
 * Fee detail summary row (the total) in its own colour and text size (sp).
 */
public class AdapterSubBottomBean implements IType {
    public String color;
    public int size;
    public String key;
    public String value;

    public AdapterSubBottomBean(String color, int size, String key, String value) {
        this.color = color;
        this.size = size;
        this.key = key;
        this.value = value;
    }

    @Override
    public int getIType() {
        return 100004;
    }
}
