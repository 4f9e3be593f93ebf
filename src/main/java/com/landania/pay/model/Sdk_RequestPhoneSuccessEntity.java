/*
 * Holds the result of a phone lookup: the full mobile number, a type and a masked copy of the
 * number.
 */
package com.landania.pay.model;

import java.io.Serializable;

public class Sdk_RequestPhoneSuccessEntity  implements Serializable{

    /**
     * Each field starts as an empty string, so a getter returns "" rather than null until a setter
     * changes it.
     */
    private String mobile = ""; // 手机号
    private String type = ""; // 类型
    private String mobileStar = ""; // 手机号，脱敏后

    public String getMobile() {
        return mobile;
    }

    public String getMobileStar() {
        return mobileStar;
    }

    public String getType() {
        return type;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setMobileStar(String mobileStar) {
        this.mobileStar = mobileStar;
    }

    public void setType(String type) {
        this.type = type;
    }

}
