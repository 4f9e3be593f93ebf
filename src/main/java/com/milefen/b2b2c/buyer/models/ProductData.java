/*
 * Holds one pickup order. The total and the pickup period are stored in text1 and text2 and read
 * back through named getters. The order also holds a list of ProductOption entries, each pairing a
 * pickup code with an address. Values are stored as given and never validated.
 */
package com.milefen.b2b2c.buyer.models;

import java.util.ArrayList;
import java.util.List;

/**
 * A paid order that is picked up in store: the total, the pickup period and one option per
 * pickup code. text1 is the total price and text2 the pickup period.
 */
public class ProductData {
    private String text1;
    private String text2;
    /**
     * Starts as an empty list, so getOptions is non-null unless setOptions is called with null.
     */
    private List<ProductOption> options = new ArrayList<ProductOption>();

    public ProductData() {
    }

    /** Order total price; read back by getTotalPrice. */
    public void setText1(String text1) {
        this.text1 = text1;
    }

    /** Pickup period; read back by getPickupPeriod. */
    public void setText2(String text2) {
        this.text2 = text2;
    }

    /** Same value as setText1. */
    public String getTotalPrice() {
        return text1;
    }

    /** Same value as setText2. */
    public String getPickupPeriod() {
        return text2;
    }

    /**
     * Keeps the caller's list itself, so later changes to that list show up here.
     */
    public void setOptions(List<ProductOption> options) {
        this.options = options;
    }

    /**
     * Returns the stored list, not a copy, so adding to it adds options.
     */
    public List<ProductOption> getOptions() {
        return options;
    }

    /**
     * One pickup code with its address: text1 is the code and text2 the address.
     */
    public static class ProductOption {
        private String text1;
        private String text2;

        public ProductOption() {
        }

        /** Pickup code; read back by getPickupCode. */
        public void setText1(String text1) {
            this.text1 = text1;
        }

        /** Pickup address; read back by getAddress. */
        public void setText2(String text2) {
            this.text2 = text2;
        }

        /** Same value as setText1. */
        public String getPickupCode() {
            return text1;
        }

        /** Same value as setText2. */
        public String getAddress() {
            return text2;
        }
    }
}
