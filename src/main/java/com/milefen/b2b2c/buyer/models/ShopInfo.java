package com.milefen.b2b2c.buyer.models;

/**
 * Holder for the deposit log rows.
 */
public class ShopInfo {

    /**
     * One deposit log entry, filled by DetailFragment: text1 time, text2 amount, text3 flg,
     * text4 desc, and index the channel code (1 bank card, 2 and 3 the two wallet channels).
     */
    public static class ShopItem {
        private String text1;
        private String text2;
        private String text3;
        private String text4;
        private int index;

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

        /** Channel code of the entry. */
        public void setIndex(int index) {
            this.index = index;
        }
    }
}
