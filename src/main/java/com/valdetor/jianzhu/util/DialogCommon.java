/*
 * Lazily creates a single shared DialogCommon on the first getDialogCommon call.
 */
package com.valdetor.jianzhu.util;

import android.content.Context;

public class DialogCommon {
	private Context context;
	private static DialogCommon instance;
	public static DialogCommon getDialogCommon(){
		if(instance == null){
			instance = new DialogCommon();
		}
		return instance;
	}
	

}
