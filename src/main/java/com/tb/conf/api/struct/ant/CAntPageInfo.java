package com.tb.conf.api.struct.ant;

/** Size of an annotation page. */
public class CAntPageInfo {
	/** 页宽, 文档单位 (1440/英寸) */
	public int nWidth;
	/** 背景图片的像素宽度 */
	public int nPixWidth;
}
