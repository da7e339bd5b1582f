package com.evterel.component.result;

/**
 * A data answer whose payload is read as it is; the same JSON shape as EmResult2.
 */
public class EmResult3<T> extends EmResult2<T> {
}
