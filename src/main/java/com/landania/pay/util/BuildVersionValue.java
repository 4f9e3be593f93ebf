/*
 * Holds the build version string as one public constant.
 */
package com.landania.pay.util;

public class BuildVersionValue {
	//当前的版本号
	public static final String BuildVersionValue ="CMBCSCT-1.1-20160920-1";
}
