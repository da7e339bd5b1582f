/*
 * Wraps a list of enoughcoupon objects: setContent replaces the list reference and getenoughcoupon
 * returns it, which is null until setContent runs.
 */
package com.evterel.common.entity;

import java.util.List;

public class theDataBean {

    List<enoughcoupon> enoughcouponS;

    public List getenoughcoupon() {
        return enoughcouponS;
    }

    public void setContent(List enoughcoupons) {
        this.enoughcouponS = enoughcoupons;

    }
}
