/*
 * Holds the module type, document ID, name, current page and share type of a document that
 * annotation operations act on, as public fields.
 */
package com.tb.conf.api.struct.ant;

public class CAntDocInfo {
	/** 注释操作的文档大类 */
	public int nModuleType;
	/** 文档ID */
	public int nDocId;
	/** 文档名 */
	public String szName;
	public int nCurPageId;
	/** 构造函数 */
	public CAntDocInfo() {
	}

	public CAntDocInfo(int nKIND, int docId, String szName, int curPageId, byte byteSharType) {
		this();
		this.nModuleType = nKIND;
		this.nDocId = docId;
		this.szName = szName;
		this.nCurPageId = curPageId;
		this.byteShareType = byteSharType;
	}

	public byte byteShareType;
}
