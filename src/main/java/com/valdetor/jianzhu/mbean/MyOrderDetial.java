package com.valdetor.jianzhu.mbean;

/**
 * 订单详情
 */
public class MyOrderDetial {
}
