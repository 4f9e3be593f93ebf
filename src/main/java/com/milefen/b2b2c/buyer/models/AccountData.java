/*
 * Wraps AccountDetail, a plain holder whose eleven String fields are written by numbered setters
 * and read through getters, some of which alias each other. getText1 and getDemandId, getText6 and
 * getStatus, and getText9 and getDemandType each return the same field. Nothing is checked or
 * converted, so every getter returns exactly what was last set, or null if its setter never ran.
 */
package com.milefen.b2b2c.buyer.models;

/**
 * Holder for the rows of the "my demands" list.
 */
public class AccountData {

    /**
     * One demand row. MyNeedsFragment fills it through setText1..setText11 and MyNeedsAdapter
     * reads the same values through the named getters, so each value lives in one textN field:
     * 1 demandId, 2 totalPrice, 3 demandName, 4 supplierNum, 5 pubTime, 6 status, 7 userName,
     * 8 photo, 9 requireType, 10 goodsName, 11 isIdentity.
     */
    public static class AccountDetail {
        /**
         * Shared by getText1 and getDemandId, so the two always agree.
         */
        private String text1;
        private String text2;
        private String text3;
        private String text4;
        private String text5;
        /**
         * Shared by getText6 and getStatus.
         */
        private String text6;
        private String text7;
        private String text8;
        /**
         * Shared by getText9 and getDemandType.
         */
        private String text9;
        private String text10;
        private String text11;

        /**
         * All fields start null, so a row can only show values whose setters ran.
         */
        public AccountDetail() {
        }

        /**
         * Setters store the argument as given, with no trimming or null check, so an empty or null
         * value reaches the reader unchanged.
         */
        public void setText1(String text1) {
            this.text1 = text1;
        }

        public void setText2(String text2) {
            this.text2 = text2;
        }

        public void setText3(String text3) {
            this.text3 = text3;
        }

        public void setText4(String text4) {
            this.text4 = text4;
        }

        public void setText5(String text5) {
            this.text5 = text5;
        }

        public void setText6(String text6) {
            this.text6 = text6;
        }

        public void setText7(String text7) {
            this.text7 = text7;
        }

        public void setText8(String text8) {
            this.text8 = text8;
        }

        public void setText9(String text9) {
            this.text9 = text9;
        }

        public void setText10(String text10) {
            this.text10 = text10;
        }

        public void setText11(String text11) {
            this.text11 = text11;
        }

        /** Demand id (text1). */
        public String getText1() {
            return text1;
        }

        /** Status code (text6). */
        public String getText6() {
            return text6;
        }

        /** Require type, "1" or "2" (text9). */
        public String getText9() {
            return text9;
        }

        /** Same value as getText1. */
        public String getDemandId() {
            return text1;
        }

        /** Total price (text2). */
        public String getPrice() {
            return text2;
        }

        /** Demand name (text3). */
        public String getContent() {
            return text3;
        }

        /** Publish time (text5). */
        public String getTime() {
            return text5;
        }

        /** Same value as getText6. */
        public String getStatus() {
            return text6;
        }

        /** User name (text7). */
        public String getName() {
            return text7;
        }

        /** User photo URL (text8). */
        public String getIconUrl() {
            return text8;
        }

        /** Same value as getText9. */
        public String getDemandType() {
            return text9;
        }

        /** Goods name (text10). */
        public String getGoodsName() {
            return text10;
        }

        /** Identity flag, "1" when verified (text11). */
        public String getVerified() {
            return text11;
        }
    }
}
