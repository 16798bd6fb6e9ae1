package com.tb.conf.api.struct.ant;

/**
 * One entry of the document list or of a document's page list. In a page list pageId and curPageId
 * both hold the page's id; in the document list curPageId is the document's current page and pageId
 * the page shown as its thumbnail.
 */
public class CAntThumbnail {
	/** 2 白板, 3 桌面/程序共享, 4 文件, 12 高拍仪 */
	public int moduleType;
	public int docId;
	public int curPageId;
	public int pageId;
	/** 缩略图的本地路径, 可为空 */
	public String filePath;
	public String name;
	/** 0 桌面共享, 1 程序共享 */
	public byte byteShareType;
}
