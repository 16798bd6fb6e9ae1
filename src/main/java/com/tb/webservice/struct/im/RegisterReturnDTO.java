/*
 * Holds the reply to a registration request: result, error and the new user id as text, filled
 * from XML by formatFromXml. Its inner handler maps the result, error and userId end tags onto
 * this object. A failed parse sets 10002 with the raw xml in error, and the method returns this.
 */
package com.tb.webservice.struct.im;

import com.tb.webservice.api.XMLBaseHandler;
import com.tb.webservice.base.BaseResultDTO;

import org.xml.sax.SAXException;

public class RegisterReturnDTO extends BaseResultDTO {
	

	private static final long serialVersionUID = 1L;
	
	/**
	 * 注册返回信息XML中的用户编号标签名称（userId）
	 */
	private static final String USER_ID_TAG = "userId";

	/**
	 * 返回的UserID
	 */
	private String  userId;

	/**
	 * Builds a reply that carries only an outcome; userId stays null.
	 */
	public RegisterReturnDTO (int result,String error) {
		super.setResult(result);
		super.setError(error);
	}
	
	
	public RegisterReturnDTO() {
	}
	

	/**
	 * userId
	 */
	public String getUserId(){
		return userId;
	}
	
	public void setUserId(String userId){
		this.userId = userId;
	}
	
	/**
	 * 将xml转成类
	 * 
	 * @param xml
	 * @return
	 */
	public RegisterReturnDTO formatFromXml(String xml) {
		ResultContentHandler sreader = new ResultContentHandler();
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
				
				if ("result".equals(super.getTagName())) {
					setResult(Integer.parseInt(szTemp));
				} else if ("error".equals(super.getTagName())) {
					setError(szTemp);
				} else if ("result".equals(super.getTagName())) {
					setResult( Integer.parseInt(szTemp));
				}  else if ("error".equals(super.getTagName())) {
					setError(szTemp);
				} else if (USER_ID_TAG.equals(super.getTagName())) {
					setUserId(szTemp);
				} 
			}
			super.endElement(namespaceURI, localName, qName);
		}
	}
}
