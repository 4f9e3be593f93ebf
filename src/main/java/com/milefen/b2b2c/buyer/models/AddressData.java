/*
 * Wraps AddressDetail, which holds twelve String values for one demand-hall row. Each value is
 * written by its own numbered setter and read back by the getter with the same number. Unlike
 * AccountDetail, text1 here is the demand name and text2 the id, so the numbers of one holder
 * cannot be reused for the other.
 */
package com.milefen.b2b2c.buyer.models;

/**
 * Holder for the rows of the demand hall.
 */
public class AddressData {

    /**
     * One demand in the demand hall, filled by DemandFragment: 1 demandName, 2 demandId,
     * 3 totalPrice, 4 unit, 5 demandPerson, 6 demandPersonPhoto, 7 publishTime,
     * 8 requireType ("1" or "2"), 9 state, 10 goodsName, 11 number, 12 isIdentity.
     */
    public static class AddressDetail {
        /**
         * Fields start null, so any getter whose setter was not called returns null.
         */
        private String text1;
        private String text2;
        private String text3;
        private String text4;
        private String text5;
        private String text6;
        private String text7;
        /**
         * Require type is kept as text; getText8 hands back the same string, so comparing it with
         * "1" or "2" is left to the reader.
         */
        private String text8;
        private String text9;
        private String text10;
        private String text11;
        /**
         * Kept as text rather than a boolean, so a null or unexpected value reads back as it was
         * set.
         */
        private String text12;

        /**
         * Each setter stores its argument unchanged; calling it again replaces the earlier value.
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

        public void setText12(String text12) {
            this.text12 = text12;
        }

        /** Demand name. */
        public String getText1() {
            return text1;
        }

        /** Demand id. */
        public String getText2() {
            return text2;
        }

        /** Total price. */
        public String getText3() {
            return text3;
        }

        /** Unit. */
        public String getText4() {
            return text4;
        }

        /** Demand person. */
        public String getText5() {
            return text5;
        }

        /** Demand person's photo URL. */
        public String getText6() {
            return text6;
        }

        /** Publish time. */
        public String getText7() {
            return text7;
        }

        /** Require type, "1" or "2". */
        public String getText8() {
            return text8;
        }

        /** Goods name. */
        public String getText10() {
            return text10;
        }

        /** Number. */
        public String getText11() {
            return text11;
        }

        /** Identity flag, "1" when verified. */
        public String getText12() {
            return text12;
        }
    }
}
