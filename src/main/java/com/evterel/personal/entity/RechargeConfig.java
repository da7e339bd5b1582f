package com.evterel.personal.entity;

import com.evterel.component.result.EmResult;

/**
 * Whole answer of PersenalService.rechargeConfigure: the four preset amounts (yuan) in object;
 * a preset of 0 or less is hidden.
 */
public class RechargeConfig extends EmResult {
    public Presets object;

    /** The preset amounts. */
    public static class Presets {
        public double one;
        public double two;
        public double three;
        public double four;
    }
}
