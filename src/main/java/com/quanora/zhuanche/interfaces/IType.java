package com.quanora.zhuanche.interfaces;

/**
 * A row of the fee detail list; getIType() picks its layout in DetailAdapter.
 */
public interface IType {
    int getIType();
}
