package com.tb.webservice;

/** 应用程序的数字资源
 *    有了资源ID后，我们就可以在Java部分通过在资源ID前点号作为前缀来获取这些资源。
 */
public final class R {
	/** 字符串资源ID */
	public static final class string {
		public static final int app_name=0x7f07001f;
	}
}
