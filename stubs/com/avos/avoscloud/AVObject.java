// Stand-in for the analytics service's data object (plain stand-in): the fields are kept in
// memory and saveInBackground only logs them; nothing leaves the device.
package com.avos.avoscloud;

import java.util.HashMap;
import java.util.Map;

import android.util.Log;

public class AVObject {
	private String className;
	private Map<String, Object> data = new HashMap<String, Object>();

	public AVObject(String className) {
		this.className = className;
	}

	public void put(String key, Object value) {
		data.put(key, value);
	}

	public void saveInBackground() {
		Log.i("AVObject", "save " + className + " " + data);
	}
}
