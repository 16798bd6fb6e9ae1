/*
 * Defines the integer return codes for conference UI calls: 0 means success, and 1 to 4 each name
 * a distinct failure.
 */
package renmelio.sdk.interfacekit;

public class TBUIConfMacro {
	/**
	 * 执行成功
	 */
	public static final int ERETURNCODE_OK = 0;
	/**
	 * 参数错误
	 */
	public static final int ERETURNCODE_PARMS_INVALID = 2;
	/**
	 * 当前不合适执行此操作
	 */
	public static final int ERETURNCODE_STATUS_ERROR = 1;
	/**
	 * 当前没有在会议中
	 */
	public static final int ERETURNCODE_JOIN_STATUS_ERROR = 3;
	/**
	 * 模块未被创建
	 */
	public static final int ERETURNCODE_MODULE_NOT_CREATE = 4;

}
