/*
 * Treats a server reply as absent when it is null, blank, or exactly "null" in any letter case.
 */
package com.valdetor.jianzhu.json;

public class JsonParseUtil {

	public static boolean isEmptyOrNull(String returnData){
		if(returnData == null ||  "".equals(returnData.trim()) || "null".equalsIgnoreCase(returnData)){
			return true;
		}
		return false;
	}
}
