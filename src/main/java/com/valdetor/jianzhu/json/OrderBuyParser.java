/*
 * Turns two kinds of server reply into order beans. parse trims an encrypted reply, decrypts it
 * with TripleDES, URL-decodes it as UTF-8 and reads the first "CreateOrderinfo" entry into an
 * OrderBuyDetial. parse_fanhuizhi reads plain JSON into a GetBuy_FanHuiZhi. Both return null
 * rather than throwing when the input is blank or malformed.
 */
package com.valdetor.jianzhu.json;

import android.util.Log;

import com.valdetor.jianzhu.mbean.GetBuy_FanHuiZhi;
import com.valdetor.jianzhu.mbean.OrderBuyDetial;
import com.valdetor.jianzhu.util.TripleDES;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderBuyParser {
	public OrderBuyDetial parse(String returnData) {
		OrderBuyDetial orderbuyDetial = null;
		try {
			if (JsonParseUtil.isEmptyOrNull(returnData)) {
				return null;
			}
			// A null from keyDecrypt ends the call with null before any JSON parsing.
			String jsonStr = TripleDES.keyDecrypt(returnData.trim());
			if (null == jsonStr) {
				return null;
			}
			JSONObject jsonObject = new JSONObject(
					URLDecoder.decode(jsonStr, "utf8"));// 获得json对象
			// 拆分array
			JSONArray jsonArray = jsonObject.getJSONArray("CreateOrderinfo");

			orderbuyDetial = new OrderBuyDetial();
			// 只取第一条记录
			for (int i = 0; i < jsonArray.length(); i++) {
				// getString throws JSONException when a key is absent, so one missing field makes
				// the whole call return null instead of a partly filled bean.
				String OrderNumber = jsonArray.getJSONObject(i).getString(
						"OrderNum");
				String MoneySum = jsonArray.getJSONObject(i).getString(
						"MoneySum");
				String TotalPoint = jsonArray.getJSONObject(i).getString(
						"TotalPoint");
				String MoneyTotal = jsonArray.getJSONObject(i).getString(
						"MoneyTotal");

				orderbuyDetial.setmOrderNumber(OrderNumber);
				orderbuyDetial.setmMoneySum(MoneySum);
				orderbuyDetial.setmTotalPoint(TotalPoint);
				orderbuyDetial.setmMoneyTotal(MoneyTotal);

				return orderbuyDetial;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}

		return null;
	}

	public GetBuy_FanHuiZhi parse_fanhuizhi(String returnDa) {
		JSONObject jsonObject = null;
		GetBuy_FanHuiZhi getFHZHI = null;
		if (null == returnDa) {
			return null;
		}
		try {
			// Unlike parse, this input is not decrypted or URL-decoded and must already be JSON
			// text holding an "orderinfo" object.
			jsonObject = new JSONObject(returnDa);
			Log.e("GetBuy_FanHuiZhi", jsonObject.toString());
			jsonObject = jsonObject.getJSONObject("orderinfo");
			String userid = jsonObject.getString("userid");
			String orderid = jsonObject.getString("orderid");
			// buymoney stays 0.0 here because the two-argument constructor does not set it.
			getFHZHI = new GetBuy_FanHuiZhi(userid, orderid);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return getFHZHI;
	}
}
