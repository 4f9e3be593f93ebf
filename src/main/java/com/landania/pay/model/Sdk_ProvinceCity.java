/*
 * A mutable pair of a code and a display name. Both fields stay null after the no-argument
 * constructor until they are set, and Sdk_AreaAdapter shows only the name.
 */
package com.landania.pay.model;

/**
 * 功能：省份、城市（及其他下拉选项）的代码与名称
 * 类名：Sdk_ProvinceCity
 */
public class Sdk_ProvinceCity {

	private String id;
	private String name;

	public Sdk_ProvinceCity() {
	}

	public Sdk_ProvinceCity(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
