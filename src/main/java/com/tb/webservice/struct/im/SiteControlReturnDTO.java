/*
 * Holds the reply to a site-control request whose only payload is an anonymity flag, read from XML
 * by formatFromXml. An inner handler stores the flag along with result and error. The flag starts
 * false and changes only when an isAnonymity tag with text is seen. A failed parse sets 10002 and
 * puts the raw xml in error, and the method returns this.
 */
package com.tb.webservice.struct.im;

import com.tb.webservice.api.XMLBaseHandler;
import com.tb.webservice.base.BaseResultDTO;

import org.xml.sax.SAXException;

public class SiteControlReturnDTO extends BaseResultDTO {

	private static final long serialVersionUID = 7318707044398343930L;

	/**
	 * 是否匿名
	 */
	private boolean mbAnonymity = false;

	public SiteControlReturnDTO() {
	}

	public SiteControlReturnDTO(int result, String error) {
		super.setResult(result);
		super.setError(error);
	}

	public boolean isAnonymity() {
		return mbAnonymity;
	}

	/**
	 * @param anonymity
	 *            the anonymity to set
	 */
	public void setAnonymity(boolean anonymity) {
		this.mbAnonymity = anonymity;
	}

	/**
	 * 将xml转成类
	 * 
	 * @param xml
	 * @return
	 */
	public SiteControlReturnDTO formatFromXml(String xml) {
		ResultContentHandler sreader = new ResultContentHandler();
		// On failure, result and error are replaced, but a flag already set from an earlier tag
		// keeps its value.
		if (!sreader.parse(xml)) {
			this.setResult(10002);
			super.setError("parse xml fail,xml = " + xml);
		}

		return this;
	}

	private class ResultContentHandler extends XMLBaseHandler {
		/**
		 * 遇到某个TAG结束标签的处理
		 */
		public void endElement(String namespaceURI, String localName,
				String qName) throws SAXException {
			if (mstringBuilderParmxmlBuffer != null
					&& mstringBuilderParmxmlBuffer.length() > 0) {
				String szTemp = mstringBuilderParmxmlBuffer.toString();
				// 返回结果标签
				if ("result".equals(super.getTagName())) {
					setResult(Integer.parseInt(szTemp));
				} else if ("error".equals(super.getTagName())) {
					setError(szTemp);
				} else if ("result".equals(super.getTagName())) {
					setResult(Integer.parseInt(szTemp));
				} else if ("error".equals(super.getTagName())) {
					setError(szTemp);
				} else if (isAnonymity_Tag.equals(super.getTagName())) {
					// Any integer other than 0 means true, e.g. 1 or -1 give true and 0 gives
					// false; non-numeric text throws NumberFormatException out of endElement.
					setAnonymity(Integer.valueOf(szTemp) == 0 ? false : true);
				}
			}
			super.endElement(namespaceURI, localName, qName);
		}
	}

	/**
	 * 站点控制XML中的是否匿名模式标签名称(isAnonymity)
	 */
	private static final String isAnonymity_Tag = "isAnonymity";
	
}
