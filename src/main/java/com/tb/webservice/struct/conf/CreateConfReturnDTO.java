/*
 * Parses the XML reply to a create-conference request into a result code, error text and the
 * returned server address, port, meeting ID and site details. formatFromXml masks every ampersand
 * and hands the text to an inner SAX handler. That handler writes each recognised element's text
 * into the outer object as the element closes. A failed parse sets result 10002 and an error
 * quoting the masked XML, so any "&" there shows as "^@".
 */
package com.tb.webservice.struct.conf;

import com.tb.webservice.api.XMLBaseHandler;
import com.tb.webservice.base.ConfBaseResultDTO;

import org.xml.sax.SAXException;

public class CreateConfReturnDTO extends ConfBaseResultDTO {

	/**
	 * 序列ID
	 */
	private static final long serialVersionUID = -2224606878707929632L;

	/** 服务器地址的xml节点 */
	private static final String MSIP_TAG = "msIp";

	/** 会议ID的xml节点 */
	private static final String MEETINGID_TAG = "meetingId";

	/** 服务器端口的xml节点 */
	private static final String MSPORT_TAG = "msPort";

	/** 站点ID的xml节点 */
	private static final String SITEID_TAG = "siteId";

	/** 站点名称的xml节点 */
	private static final String SITENAME_TAG = "siteName";

	/** 服务器IP */
	public String serverIp;

	/** 会议号码 */
	public String meetingId;

	/** 服务器端口 */
	public String serverPort;

	/** 站点ID */
	public String siteId;

	/** 站点名称 */
	public String siteName;

	/** 需要在实体解析中使用到的常量:转义符 */
	private static final String AND_TAG_RESULT = "&";

	/**
	 * 构造函数
	 * 
	 * @param result
	 *            结果码
	 * @param error
	 *            错误信息
	 */
	public CreateConfReturnDTO(int result, String error) {
		super.setResult(result);
		super.setError(error);
	}

	/**
	 * 构造函数
	 */
	public CreateConfReturnDTO() {
	}

	/**
	 * 解析返回的xml，设置结果码及会议信息
	 * 
	 * @return 当前对象
	 */
	public CreateConfReturnDTO formatFromXml(String xml) {
		// Every "&" is replaced with "^@" before parsing; the handler turns it back.
		String strParse = xml.replace("&", "^@");// 转义
		// 创建解析类
		ResultContentHandler handler = new ResultContentHandler();
		// 解析失败
		if (!handler.parse(strParse)) {
			// xml must not be null, because replace is called on it before any parsing.
			this.setResult(10002);
			super.setError("parse xml fail,xml = " + strParse);

		}
		return this;

	}

	/**
	 * 内部类，解析基本数据，服务
	 */
	private class ResultContentHandler extends XMLBaseHandler {
		/**
		 * Runs at each closing tag and calls unescapeText with the marker and "&" before reading
		 * the buffer. Each matching qName then copies the buffered text into one field; for
		 * example, <msPort>8080</msPort> sets serverPort to "8080". Tags not listed are ignored.
		 */
		public void endElement(String uri, String localName, String qName) throws SAXException {
			unescapeText("^@", AND_TAG_RESULT);
			// 如果是结果节点
			if ("result".equals(qName)) {
				// The buffered text must be a plain integer such as "0", since Integer.parseInt
				// throws NumberFormatException on anything else, including surrounding spaces.
				CreateConfReturnDTO.this.setResult(Integer.parseInt(mstringBuilderParmxmlBuffer.toString()));
			} else if ("error".equals(qName)) {// error节点
				CreateConfReturnDTO.this.setError(mstringBuilderParmxmlBuffer.toString());
			} else if (MSIP_TAG.equals(qName)) {// 服务器地址
				CreateConfReturnDTO.this.serverIp = mstringBuilderParmxmlBuffer.toString();
			} else if (MEETINGID_TAG.equals(qName)) {// 会议ID
				CreateConfReturnDTO.this.meetingId = mstringBuilderParmxmlBuffer.toString();
			} else if (MSPORT_TAG.equals(qName)) {// 服务器端口
				CreateConfReturnDTO.this.serverPort = mstringBuilderParmxmlBuffer.toString();
			} else if (SITEID_TAG.equals(qName)) {// 站点ID
				CreateConfReturnDTO.this.siteId = mstringBuilderParmxmlBuffer.toString();
			} else if (SITENAME_TAG.equals(qName)) {// 站点名称
				CreateConfReturnDTO.this.siteName = mstringBuilderParmxmlBuffer.toString();
			}
		}
	}

}
