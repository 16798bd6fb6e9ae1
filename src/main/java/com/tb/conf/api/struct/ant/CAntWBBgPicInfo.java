package com.tb.conf.api.struct.ant;

import android.graphics.Rect;

/** A picture placed on a whiteboard page. */
public class CAntWBBgPicInfo {
	public int nModule;
	public int nDocId;
	public int nPageId;
	/**
	 * ConfWBListViewEvent replaces and removes pictures by this key.
	 */
	public String picKey;
	public String filePath;
	/** 位置, 文档单位 */
	public Rect rcPos;
	/** 创建时刻, 决定叠放次序 */
	public long lPicTickCount;
}
