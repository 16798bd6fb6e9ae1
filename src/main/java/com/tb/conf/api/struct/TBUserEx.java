package com.tb.conf.api.struct;

/**
 * The roster fields the conference engine fills for every user; CTBUserEx adds the accessors and the
 * per-channel video list on top.
 */
public class TBUserEx {
	public short uid;			// 用户ID
	public String name;			// 显示名
	public short wClientType;	// 客户端类型
	/**
	 * status and permission are bit sets, as their notes say; test single bits, not whole values.
	 */
	public int status;			// 状态位
	public int permission;		// 权限位
	public byte weight;			// 排序权重
}
