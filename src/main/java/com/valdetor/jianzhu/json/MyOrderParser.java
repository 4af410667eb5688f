/*
 * Parses an order list from a JSON array into Orders, requiring all five keys per item. Any JSON
 * error returns null, and an empty array returns an empty list.
 */
package com.valdetor.jianzhu.json;

import com.valdetor.jianzhu.mbean.Orders;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单列表的解析 [{"orderid","orderno","price","ordertime","states"}]，格式错误时返回null
 */
public class MyOrderParser {

	public ArrayList<Orders> getOrders(String json) {
		ArrayList<Orders> list = new ArrayList<Orders>();
		try {
			// Unlike the exam parsers there is no empty-input check first; an empty string fails
			// here and returns null.
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				Orders orders = new Orders();
				orders.setOrderid(object.getString("orderid"));
				orders.setOrderno(object.getString("orderno"));
				orders.setPrice(object.getString("price"));
				orders.setOrdertime(object.getString("ordertime"));
				orders.setStates(object.getString("states"));
				list.add(orders);
			}
		} catch (JSONException e) {
			return null;
		}
		return list;
	}
}
