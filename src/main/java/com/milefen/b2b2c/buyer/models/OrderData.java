/*
 * Wraps OrderInfo, a Serializable copy of a demand that travels in a Bundle to the edit form. Each
 * of its sixteen String fields can be written by a numbered setter or by a named one. The two
 * setters for a field share its storage, so whichever runs last sets the value. Getters exist only
 * for the numbered fields 2, 4, 5, 7, 8, 11, 14 and 16.
 */
package com.milefen.b2b2c.buyer.models;

import java.io.Serializable;

/**
 * Holder for the demand copy that is passed to the edit form.
 */
public class OrderData {

    /**
     * A demand passed through a Bundle as "mDatas". Callers use either setTextN or the named
     * setters; both write the same field: 1 cityId, 2 cityName, 3 demandId, 4 endTime,
     * 5 goodsName, 6 goodsType, 7 number, 8 price, 9 priceType, 10 provinceId,
     * 11 provinceName, 12 total, 13 unit, 14 demandName, 15 goodsTypeName, 16 description.
     */
    public static class OrderInfo implements Serializable {
        /**
         * A fixed serialVersionUID means serialization does not rely on a computed id, so a copy
         * written and read by the same build always matches.
         */
        private static final long serialVersionUID = 1L;

        /**
         * Every field is a String, which is Serializable, so the whole object can go into a Bundle
         * with no extra handling.
         */
        private String text1;
        private String text2;
        /**
         * Demand id, written by setText3 or setDemandId; no getter here returns it.
         */
        private String text3;
        private String text4;
        private String text5;
        private String text6;
        private String text7;
        private String text8;
        /**
         * Price type, written by setText9 or setPriceType.
         */
        private String text9;
        private String text10;
        private String text11;
        private String text12;
        /**
         * Unit, written by setText13 or setUnit.
         */
        private String text13;
        private String text14;
        private String text15;
        /**
         * Description, the last field, read by getText16.
         */
        private String text16;

        /**
         * All fields start null, and a field that neither of its setters touched is still null
         * after the Bundle round trip.
         */
        public OrderInfo() {
        }

        /**
         * Plain assignment with no checks; setCityId writes this same field.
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

        public void setText13(String text13) {
            this.text13 = text13;
        }

        public void setText14(String text14) {
            this.text14 = text14;
        }

        public void setText15(String text15) {
            this.text15 = text15;
        }

        public void setText16(String text16) {
            this.text16 = text16;
        }

        /** City name (text2). */
        public String getText2() {
            return text2;
        }

        /** End time (text4). */
        public String getText4() {
            return text4;
        }

        /** Goods name (text5). */
        public String getText5() {
            return text5;
        }

        /** Number (text7). */
        public String getText7() {
            return text7;
        }

        /** Price (text8). */
        public String getText8() {
            return text8;
        }

        /** Province name (text11). */
        public String getText11() {
            return text11;
        }

        /** Demand name (text14). */
        public String getText14() {
            return text14;
        }

        /** Description (text16). */
        public String getText16() {
            return text16;
        }

        /** Same field as setText1. */
        public void setCityId(String cityId) {
            this.text1 = cityId;
        }

        /** Same field as setText2. */
        public void setCityName(String cityName) {
            this.text2 = cityName;
        }

        /** Same field as setText3. */
        public void setDemandId(String demandId) {
            this.text3 = demandId;
        }

        /** Same field as setText4. */
        public void setEndTime(String endTime) {
            this.text4 = endTime;
        }

        /** Same field as setText5. */
        public void setGoodsName(String goodsName) {
            this.text5 = goodsName;
        }

        /** Same field as setText6. */
        public void setGoodsType(String goodsType) {
            this.text6 = goodsType;
        }

        /** Same field as setText7. */
        public void setNumber(String number) {
            this.text7 = number;
        }

        /** Same field as setText8. */
        public void setPrice(String price) {
            this.text8 = price;
        }

        /** Same field as setText9. */
        public void setPriceType(String priceType) {
            this.text9 = priceType;
        }

        /** Same field as setText10. */
        public void setProvinceId(String provinceId) {
            this.text10 = provinceId;
        }

        /** Same field as setText11. */
        public void setProvinceName(String provinceName) {
            this.text11 = provinceName;
        }

        /** Same field as setText12. */
        public void setTotal(String total) {
            this.text12 = total;
        }

        /** Same field as setText13. */
        public void setUnit(String unit) {
            this.text13 = unit;
        }

        /** Same field as setText14. */
        public void setDemandName(String demandName) {
            this.text14 = demandName;
        }

        /** Same field as setText15. */
        public void setGoodsTypeName(String goodsTypeName) {
            this.text15 = goodsTypeName;
        }

        /** Same field as setText16. */
        public void setDescription(String description) {
            this.text16 = description;
        }
    }
}
