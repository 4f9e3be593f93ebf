/*
 * Wraps TradeDetail, which stores five supermarket values as Strings under numbered setters and
 * returns them through numbered getters.
 */
package com.milefen.b2b2c.buyer.models;

/**
 * Holder for the supermarket list rows.
 */
public class TradeData {

    /**
     * One supermarket, filled by SuperMarketListFragment: 1 marketName, 2 marketAddr,
     * 3 marketId, 4 attenNum, 5 goodNum.
     */
    public static class TradeDetail {
        private String text1;
        private String text2;
        private String text3;
        /**
         * Follower count kept as text, so it is returned as received rather than parsed.
         */
        private String text4;
        private String text5;

        /**
         * All fields start null until their setters run.
         */
        public TradeDetail() {
        }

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

        /** Market name. */
        public String getText1() {
            return text1;
        }

        /** Market address. */
        public String getText2() {
            return text2;
        }

        /** Market id. */
        public String getText3() {
            return text3;
        }

        /** Follower count (attenNum). */
        public String getText4() {
            return text4;
        }
    }
}
