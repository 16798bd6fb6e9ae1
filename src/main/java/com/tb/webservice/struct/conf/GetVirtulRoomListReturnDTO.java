/*
 * Parses the XML reply that lists virtual meeting rooms into a result code, error text and a list
 * of VRInfo entries. formatFromXml swaps each "&amp;" for a marker and runs an inner SAX handler.
 * Its startElement opens a new VRInfo at every room tag and appends it at once, and characters
 * copies each field's text into the most recent VRInfo. The two callbacks share the vrInfo field,
 * so room field tags must come inside a room element. A failed parse sets result 10002.
 */
package com.tb.webservice.struct.conf;

import com.tb.webservice.api.XMLBaseHandler;
import com.tb.webservice.base.BaseResultDTO;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 获取虚拟列表的结果集
 * 
 */
public class GetVirtulRoomListReturnDTO extends BaseResultDTO {

	/**
	 * 序列ID
	 */
	private static final long serialVersionUID = -2592797653763845683L;

	/** 虚拟会议室标签 */
	private static final String ROOM_TAG = "room";

	/** roomId的xml节点 */
	private static final String ROOMID_TAG = "roomId";

	/** 虚拟会议室密码的xml节点 */
	private static final String ROOMPWD_TAG = "roomPwd";

	/** 虚拟会议室状态的xml节点 */
	private static final String ROOMSTATE_TAG = "roomState";

	/** 虚拟会议室创建时间的xml节点 */
	private static final String CREATETIME_TAG = "createTime";

	/** 虚拟会议室默认会议主席号码的xml节点 */
	private static final String DEFAULTHOSTID_TAG = "defaultHostId";

	/** 虚拟会议室名称的xml节点 */
	private static final String ROOMNAME_TAG = "roomName";

	/** 虚拟会议室所属版本号的xml节点 */
	private static final String ROOMCLASSID_TAG = "roomClassId";

	/** 虚拟会议室版本号名称的xml节点 */
	private static final String ROOMCLASSNAME_TAG = "roomClassName";

	/** 虚拟会议室主持人名称的xml节点 */
	private static final String HOSTNAME_TAG = "hostName";

	/** 虚拟会议室出席人数的xml节点 */
	private static final String MEETINGATTENDEESNUM_TAG = "meetingAttendeesNum";

	/** 转义符常量 */
	private static final String AND_TAG = "&amp;";

	/** 需要在实体解析中使用到的常量:转义符 */
	private static final String AND_TAG_RESULT = "&";

	/** 与 "&" 等转义符冲的字符 */
	private static final String INSTEAD_TAG = "^@^";

	/** 虚拟会议室相关信息列表 */
	private List<VRInfo> listVRInfo = null;

	/**
	 * 构造函数
	 * 
	 * @param result
	 *            结果码
	 * @param error
	 *            错误信息
	 */
	public GetVirtulRoomListReturnDTO(int result, String error) {
		super.setResult(result);
		super.setError(error);
	}

	/**
	 * 构造函数
	 */
	public GetVirtulRoomListReturnDTO() {
	}

	/**
	 * 返回虚拟会议室列表相关信息
	 * 
	 * @return 返回虚拟会议室列表相关信息 注意，返回的list可能为空，注意空指针
	 */
	public List<VRInfo> getVirtualRoomList() {
		// Returns null, not an empty list, when no room element has been parsed, because the list
		// is created only when the first room is added.
		return listVRInfo;
	}

	/**
	 * 解析返回的xml，设置结果码及虚拟会议室列表
	 * 
	 * @return 当前对象
	 */
	public GetVirtulRoomListReturnDTO formatFromXml(String xml) {
		// 创建解析类
		ResultContentHandler handler = new ResultContentHandler();
		// 进行替换
		if (xml != null) {
			// Keeps the escaped ampersand away from the parser: for example, "A&amp;B" becomes
			// "A^@^B", and characters later turns the marker into "&", giving "A&B". A null xml
			// skips this step and goes to the parser unchanged.
			xml = xml.replace(AND_TAG, INSTEAD_TAG);
		}
		// 解析失败
		if (!handler.parse(xml)) {
			this.setResult(10002);
			super.setError("parse xml fail,xml = " + xml);
		}
		return this;
	}

	/**
	 * 添加虚拟会议室到列表中，列表为空时先创建
	 * 
	 * @param listItem 虚拟会议室信息
	 */
	private void _addVirtualRoom(VRInfo listItem) {
		// The list is never reset, so calling formatFromXml twice on one object appends the second
		// reply's rooms after the first's.
		if (listVRInfo == null) {
			listVRInfo = new ArrayList<VRInfo>();
		}
		listVRInfo.add(listItem);
	}


	/**
	 * 内部类，解析基本数据，服务
	 * 
	 */
	private class ResultContentHandler extends XMLBaseHandler {
		VRInfo vrInfo = null;

		public void characters(char[] ch, int start, int length)
				throws SAXException {
			// 取值: the element's text so far, as the parser may hand it over in several pieces
			super.characters(ch, start, length);
			// The buffer holds the whole text so far, so each call overwrites the field with a
			// longer value, and the last call leaves the full trimmed text.
			String strValue = mstringBuilderParmxmlBuffer.toString().trim();
			if (strValue != null) {
				strValue = strValue.replace(INSTEAD_TAG, AND_TAG_RESULT);// 转义
			}

			// 不为空，取值
			if (strValue != null && strValue.length() > 0) {
				// 如果是结果节点
				if ("result".equals(super.getTagName())) {
					// The trimmed text must parse as an integer, such as "0"; because of the trim,
					// whitespace around the number is accepted.
					GetVirtulRoomListReturnDTO.this.setResult(Integer.parseInt(strValue));
				} else if ("error".equals(super.getTagName())) {// error节点
					GetVirtulRoomListReturnDTO.this.setError(strValue);
				} else if (ROOMID_TAG.equals(super.getTagName())) {// 虚拟会议室ID
					// The room field branches rely on an enclosing room element having set vrInfo;
					// before the first room starts, vrInfo is null.
					vrInfo.roomId = strValue;
				} else if (ROOMPWD_TAG.equals(super.getTagName())) {// 虚拟会议室密码
					vrInfo.roomPwd = strValue;
				} else if (ROOMSTATE_TAG.equals(super.getTagName())) {// 虚拟会议室状态
					vrInfo.roomState = strValue;
				} else if (CREATETIME_TAG.equals(super.getTagName())) {// 虚拟会议室创建时间
					vrInfo.createTime = strValue;
				} else if (DEFAULTHOSTID_TAG.equals(super.getTagName())) {// 虚拟会议室主持人Id
					vrInfo.defaultHostId = strValue;
				} else if (ROOMNAME_TAG.equals(super.getTagName())) {// 虚拟会议室名称
					vrInfo.roomName = strValue;
				} else if (ROOMCLASSID_TAG.equals(super.getTagName())) {// 虚拟会议室版本ID
					vrInfo.roomClassId = strValue;
				} else if (ROOMCLASSNAME_TAG.equals(super.getTagName())) {// 虚拟会议室版本名称
					vrInfo.roomClassName = strValue;
				} else if (HOSTNAME_TAG.equals(super.getTagName())) {// 虚拟会议室主持人名称
					vrInfo.hostName = strValue;
				} else if (MEETINGATTENDEESNUM_TAG.equals(super.getTagName())) {// 虚拟会议室与会人数
					vrInfo.meetingAttendeesNum = strValue;
				}
			}
		}

		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			super.startElement(uri, localName, qName, attributes);
			// 新建room节点
			if (ROOM_TAG.equals(super.getTagName())) {
				// Each room gets its own VRInfo, added to the list before its fields arrive, so
				// the list keeps the rooms in document order.
				vrInfo = new VRInfo();
				_addVirtualRoom(vrInfo);
			}
		}
	}

}
