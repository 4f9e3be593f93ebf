package com.landania.pay.model;

import java.io.Serializable;

/**
 * 功能：服务器应答实体基类（各交易的第一步应答实体继承此类）
 * 类名：Sdk_BaseEntity
 */
public class Sdk_BaseEntity implements Serializable {
}
