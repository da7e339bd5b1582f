/*
 * Holds the car model name for the fee detail list's header row; getIType returns the fixed code
 * 100000, which selects the header layout.
 */
package com.quanora.zhuanche.entity;

import com.quanora.zhuanche.interfaces.IType;

/**
 * Fee detail header row: the car model's name.
 */
public class AdapterHeaderBean implements IType {
    private final String modelName;

    public AdapterHeaderBean(String modelName) {
        this.modelName = modelName;
    }

    public String getModelName() {
        return modelName;
    }

    @Override
    public int getIType() {
        return 100000;
    }
}
