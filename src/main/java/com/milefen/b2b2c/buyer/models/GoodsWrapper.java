/*
 * Wraps GoodsItem, an offer row whose values go in through named setters and come out through
 * numbered getters. The setter comments are the only record of which name maps to which number.
 * Each setter stores its value as given, and getters return null for values never set.
 */
package com.milefen.b2b2c.buyer.models;

/**
 * Holder for the "already offered" supply rows.
 */
public class GoodsWrapper {

    /**
     * One offer row. AlreadyOfferFragment fills it through the named setters and
     * AlreadyItemAdapter reads it through getTextN: 1 publishTime, 2 storeName, 3 storePhoto,
     * 4 supplyId, 5 supplyName, 6 totalPrice, 7 unit, 8 isIdentity.
     */
    public static class GoodsItem {
        private String text1;
        private String text2;
        private String text3;
        /**
         * Supply id: read only through getSupplyId, the one named getter in this class.
         */
        private String text4;
        private String text5;
        private String text6;
        private String text7;
        private String text8;

        /**
         * All eight fields start null.
         */
        public GoodsItem() {
        }

        /** Stored as text2. */
        public void setStoreName(String storeName) {
            this.text2 = storeName;
        }

        /** Stored as text3. */
        public void setStorePhoto(String storePhoto) {
            this.text3 = storePhoto;
        }

        /** Stored as text4. */
        public void setSupplyId(String supplyId) {
            this.text4 = supplyId;
        }

        /** Stored as text5. */
        public void setSupplyName(String supplyName) {
            this.text5 = supplyName;
        }

        /** Stored as text6. */
        public void setTotalPrice(String totalPrice) {
            this.text6 = totalPrice;
        }

        /** Stored as text7. */
        public void setUnit(String unit) {
            this.text7 = unit;
        }

        /** Stored as text1. */
        public void setPublishTime(String publishTime) {
            this.text1 = publishTime;
        }

        /** Stored as text8. */
        public void setIsIdentity(String isIdentity) {
            this.text8 = isIdentity;
        }

        /** Supply id (text4). */
        public String getSupplyId() {
            return text4;
        }

        /** Publish time. */
        public String getText1() {
            return text1;
        }

        /** Store name. */
        public String getText2() {
            return text2;
        }

        /** Store photo URL. */
        public String getText3() {
            return text3;
        }

        /** Supply name. */
        public String getText5() {
            return text5;
        }

        /** Total price. */
        public String getText6() {
            return text6;
        }

        /** Unit. */
        public String getText7() {
            return text7;
        }

        /** Identity flag, "1" when verified. */
        public String getText8() {
            return text8;
        }
    }
}
