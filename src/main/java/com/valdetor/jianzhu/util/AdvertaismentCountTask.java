/*
 * Sends an ad click to the server in the background, with the map as query parameters;
 * cancellation or no reply yields null.
 */
package com.valdetor.jianzhu.util;

import android.os.AsyncTask;

import java.util.Map;

public class AdvertaismentCountTask extends AsyncTask<Map<String, String>, Void, String> {
	public AdvertaismentCountTask() {
	}

	@Override
	protected String doInBackground(Map<String, String>... params) {
		String content = null;
		content =	HttpUtils_2.doGet3("http://203.0.113.15:9090/htnews/app/app_manage.php/Ad/addclick?p=", params[0]);
		if(isCancelled() || content == null){

			content = null;
		}
		return content;
	}
	@Override
	protected void onPostExecute(String result) {
		
	}
   
}
