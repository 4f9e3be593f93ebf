/*
 * Orders Sdk_ProvinceCity objects by getId() and, when ids are equal, by getName(). Any other type
 * causes a ClassCastException at the casts.
 */
package com.landania.pay.model;

import java.util.Comparator;

/**
 * 功能：省市比较器
 * 类名：ComparatorArea.java
 */
public class ComparatorArea implements Comparator<Object> {
		@Override
		public int compare (Object obj1, Object obj2) {
		Sdk_ProvinceCity emp1 = (Sdk_ProvinceCity) obj1;
		Sdk_ProvinceCity emp2 = (Sdk_ProvinceCity) obj2;
		// Ties on id fall through to a name comparison, so sorting is stable by name within one
		// id.
		int empID1 = emp1.getId().compareTo(emp2.getId());

		//ID相同情况下按名称排序
		if(empID1==0){
		return  emp1.getName().compareTo(emp2.getName());
		}
		return empID1;
	}
}
