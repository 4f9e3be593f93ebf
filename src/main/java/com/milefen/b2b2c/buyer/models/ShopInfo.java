/*
 * Wraps ShopItem, a HashMap whose setters store each log value under the string key its adapter
 * reads. setIndex also turns the channel code into a display name.
 */
package com.milefen.b2b2c.buyer.models;

import java.util.HashMap;

/**
 * Holder for the deposit log rows.
 */
public class ShopInfo {

    /**
     * One deposit log entry, filled by DetailFragment and shown by DetailListAdapter, which reads
     * it as a Map: text1 "time", text2 "amount", text3 "flg", text4 "desc", and index the channel
     * code (1 bank card, 2 Alipay, 3 WeChat), kept under "type" as the channel's name.
     */
    public static class ShopItem extends HashMap<String, Object> {
        /**
         * Slot 0 is never read, because setIndex only looks up codes from 1 to 3.
         */
        private static final String[] CHANNELS = {"", "银行卡", "支付宝", "微信"};

        /**
         * Each setter overwrites the previous value under its key.
         */
        public void setText1(String text1) {
            put("time", text1);
        }

        public void setText2(String text2) {
            put("amount", text2);
        }

        public void setText3(String text3) {
            put("flg", text3);
        }

        public void setText4(String text4) {
            put("desc", text4);
        }

        /** Channel code of the entry. */
        public void setIndex(int index) {
            // Example: index 2 stores CHANNELS[2]. An index of 0, a negative one, or one of 4 or
            // more stores the number itself as text, such as "4".
            put("type", index > 0 && index < CHANNELS.length ? CHANNELS[index] : String.valueOf(index));
        }
    }
}
