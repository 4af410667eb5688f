/*
 * Stores a remaining-count int and a long time value; the long holds millisecond timestamps, which
 * exceed the range of an int.
 */
package com.valdetor.jianzhu.model;

/**
 * 离线播放的验证信息：剩余播放次数和验证时间（毫秒）
 */
public class ClassVerification {
	private int bofangcishu;
	private long yanzhengshijian;

	public int getBofangcishu() {
		return bofangcishu;
	}

	public void setBofangcishu(int bofangcishu) {
		this.bofangcishu = bofangcishu;
	}

	public long getYanzhengshijian() {
		return yanzhengshijian;
	}

	public void setYanzhengshijian(long yanzhengshijian) {
		this.yanzhengshijian = yanzhengshijian;
	}
}
