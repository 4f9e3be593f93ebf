/*
 * Holds one coupon's display values, all as text. Each getter returns its field untouched, so
 * dates and amounts appear exactly as stored, and unset fields come back null.
 */
package com.milefen.b2b2c.buyer.models;

/**
 * One coupon as shown by CouponAdapter. Every value is a String, because the adapter passes
 * them straight to TextView.setText.
 */
public class CouponInformation {
    private String couponPic;
    private String couponName;
    private String couponBeginTime;
    private String couponEndTime;
    /**
     * Amounts are text, so any arithmetic on them needs parsing first.
     */
    private String couponAmount;
    private String couponOrderAmount;
    private String couponSurplusAmount;

    /** Image URL. */
    public String getCouponPic() {
        return couponPic;
    }

    /** Name. */
    public String getCouponName() {
        return couponName;
    }

    /** First day it can be used. */
    public String getCouponBeginTime() {
        return couponBeginTime;
    }

    /** Last day it can be used. */
    public String getCouponEndTime() {
        return couponEndTime;
    }

    /** Amount taken off. */
    public String getCouponAmount() {
        return couponAmount;
    }

    /** Least order amount it applies to. */
    public String getCouponOrderAmount() {
        return couponOrderAmount;
    }

    /** How many are left. */
    public String getCouponSurplusAmount() {
        return couponSurplusAmount;
    }
}
