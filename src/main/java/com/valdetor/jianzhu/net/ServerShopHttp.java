/*
 * Builds shop and order request URLs from a fixed base. String values go through
 * HttpToServiceUrl.encode, while ints and the double price are appended as they are, and so are
 * the bk and orderNo values noted below.
 */
package com.valdetor.jianzhu.net;

import static com.valdetor.jianzhu.net.HttpToServiceUrl.encode;

/**
 * 商城、订单接口的地址
 */
public class ServerShopHttp {

	private static final String SHOP = "http://www.course-api.example/shop/";

	// 课程详情（同时记为一次浏览）
	public String getOnlyClass(int id) {
		return SHOP + "course?kcid=" + id;
	}

	// 班次列表，调用者会再拼接 &bcid=..&by=..
	public String getOnlyBanCi(int kid, int tid) {
		return SHOP + "banci?kid=" + kid + "&tid=" + tid;
	}

	// 关联课程，bk为参数名 bcid 或 kmid
	public String getRelevant_Count(int kid, int tid, int id, String bk) {
		// bk is inserted unencoded as the parameter name, so it must not contain & or =.
		return SHOP + "relevant?kid=" + kid + "&tid=" + tid + "&" + bk + "="
				+ id;
	}

	// 推荐课程
	public String getHot(int kid, int tid) {
		return SHOP + "hot?kid=" + kid + "&tid=" + tid;
	}

	// 浏览记录
	public String getScan(int kid, int tid) {
		return SHOP + "scan?kid=" + kid + "&tid=" + tid;
	}

	// 用户收货信息
	public String getCustomer(String username) {
		return SHOP + "customer?username=" + encode(username);
	}

	// 生成订单
	public String getBuy(String uname, String mobile, String address,
			String zip, String classIds, double price, String state,
			String username) {
		// price is appended through Double.toString, so 99.0 becomes "99.0", and values of
		// 10000000 or more take forms like "1.0E7".
		return SHOP + "order/create?uname=" + encode(uname) + "&mobile="
				+ encode(mobile) + "&address=" + encode(address) + "&zip="
				+ encode(zip) + "&classid=" + encode(classIds) + "&price="
				+ price + "&state=" + encode(state) + "&username="
				+ encode(username);
	}

	// 新版生成订单
	public String getNewBuy(String userid, String classIds, String price) {
		// state is fixed to new here, whereas getBuy takes it from the caller.
		return SHOP + "order/create?userid=" + encode(userid) + "&classid="
				+ encode(classIds) + "&price=" + encode(price) + "&state=new";
	}

	// 订单详情
	public String getOrderFrom(String orderid, String username) {
		return SHOP + "order/info?orderid=" + encode(orderid) + "&username="
				+ encode(username);
	}

	// 订单列表，state为0时全部
	public String getOrderStu(String username, int state) {
		return SHOP + "order/list?username=" + encode(username) + "&state="
				+ state;
	}

	// 支付完成后更新订单，orderNo由调用者编码
	public String getBuyUpte(String orderNo, String classIds, String price,
			String key) {
		// Unlike the other three values, orderNo is not passed through encode here.
		return SHOP + "order/paid?orderno=" + orderNo + "&classid="
				+ encode(classIds) + "&money=" + encode(price) + "&key="
				+ encode(key);
	}
}
