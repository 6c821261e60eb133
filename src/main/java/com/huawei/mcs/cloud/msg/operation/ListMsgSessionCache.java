/*
 * Static map, shared by every caller, from contact number to message count; ListMsgSession fills
 * and clears it, and ListMsg reads it for a contact's total.
 */
package com.huawei.mcs.cloud.msg.operation;

import java.util.HashMap;

public class ListMsgSessionCache {
	public static HashMap<String,Integer> map = new HashMap<String, Integer>();

	/**
	 *
	 * @param reveiver 联系人
	 * @param value 该联系人的消息总数
     */
	public static void addMap(String reveiver,int value){
		map.put(reveiver, value);
	}

	/**
	 * Returns -1 for a null or unknown receiver.
	 */
	public static int getValue(String reveiver){
		if (reveiver!=null && map.containsKey(reveiver))
			return map.get(reveiver);
		else
			return -1;
	}

	public static void clearMap(){
		map.clear();
	}

	public static boolean isHaveNum(){
		if (map.size()>0)
			return true;
		else
			return false;
	}
}
