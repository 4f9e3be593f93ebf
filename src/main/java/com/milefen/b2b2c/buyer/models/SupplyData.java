package com.milefen.b2b2c.buyer.models;

/**
 * Holder for supply rows.
 */
public class SupplyData {

    /**
     * One supply row shown by SupplyAdapter: 1 description ("what"), 3 price, 4 unit, 5 name,
     * 6 store logo URL, 7 time, 8 store id, 9 goods image URL, 10 number, 11 status flag ("1" or
     * "0").
     */
    public static class SettlementDetail {
        private String text1;
        private String text3;
        private String text4;
        private String text5;
        private String text6;
        private String text7;
        private String text8;
        private String text9;
        private String text10;
        private String text11;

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
