package com.valdetor.jianzhu.mbean;

/**
 * Process-wide static state shared by every screen and lost when the process ends. userPoint is a
 * String starting at "0", and leceldisc starts at 1.0.
 */
public class UserInfo {

	/**
	 * 用户的信息放在应用里面 静态变量
	 */

	public static String userName = ""; // 用户名
	public static String userEmail = ""; // 邮箱
	public static String UserAddRess = "";//地址
	public static String ZipCode = "";// 邮编
	public static String userMobile = ""; // 电话
	public static String userTel = "";// 座机
	public static String userPoint = "0"; //用户现有的积分。
	public static String userIdString = "";//用户ＩＤ。
	public static String userFace = "";//免费体验返回的头像封面
	public static double leceldisc =1.0;//等级折扣率
	public static String leveName = "";//积分等级名称
	
}
