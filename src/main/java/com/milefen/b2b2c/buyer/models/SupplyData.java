/*
 * Wraps SettlementDetail, a plain holder of a supply row's values as Strings, each written and
 * read through a setter and getter of the same number. Nothing is converted or checked, so each
 * getter returns the last value set, or null.
 */
package com.milefen.b2b2c.buyer.models;

/**
 * Holder for supply rows.
 */
public class SupplyData {

    /**
     * One supply row shown by SupplyAdapter: 1 description ("what"), 3 price, 4 unit, 5 name,
     * 6 store logo URL, 7 time, 8 store id, 9 goods image URL, 10 number, 11 status flag ("1" or
     * "0"). Filled by SupplyFragment.
     */
    public static class SettlementDetail {
        private String text1;
        private String text3;
        private String text4;
        private String text5;
        private String text6;
        private String text7;
        /**
         * Store id kept as text; getText8 returns it unchanged.
         */
        private String text8;
        private String text9;
        private String text10;
        /**
         * Status flag kept as text, not a boolean; getText11 returns it exactly as set.
         */
        private String text11;

        /**
         * Setters replace the value each time they run, and no field is derived from another.
         */
        public void setText1(String text1) {
            this.text1 = text1;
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

        public String getText1() {
            return text1;
        }

        public String getText3() {
            return text3;
        }

        public String getText4() {
            return text4;
        }

        public String getText5() {
            return text5;
        }

        public String getText6() {
            return text6;
        }

        public String getText7() {
            return text7;
        }

        public String getText8() {
            return text8;
        }

        public String getText9() {
            return text9;
        }

        public String getText10() {
            return text10;
        }

        public String getText11() {
            return text11;
        }
    }
}
