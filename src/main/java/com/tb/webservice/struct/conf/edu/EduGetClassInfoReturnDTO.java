/*
 * Holds the reply to a class-info request: a result code, an error text, the fields of one meeting
 * and a list of ConfInfo entries. It is filled either from a JSON reply by json2Object or from an
 * XML reply by formatFromXml. json2Object keeps the raw text and reads result and error. On result
 * 0 it also turns each meetingList element into a ConfInfo and copies it into the scalar fields.
 * The XML path goes through an inner handler that writes only the scalar fields. Both methods
 * return this, and a parse failure sets result 10002.
 */
package com.tb.webservice.struct.conf.edu;

import com.tb.webservice.api.XMLBaseHandler;
import com.tb.webservice.base.BaseResultDTO;
import com.tb.webservice.struct.conf.ConfInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.SAXException;

public class EduGetClassInfoReturnDTO extends BaseResultDTO {

	private static final long serialVersionUID = 612010432992521938L;

		/**
		 * 会议室号码
		 */
		private String meetingId;
		
		/**
		 * 会议主题
		 */
		private String meetingTopic;

		/**
		 * 会议状态
		 */
		private String meetingState;
		
		/**
		 * 会议时长
		 */
		private String meetingDuration;
		
		/**
		 * 会议密码
		 */
		private String meetingPwd;
		/**
		 * 会议开始时间
		 */
		private String meetingStartTime;
		
		/**
		 * 老师名称
		 */
		private String hostDisplayName;
		
		/**
		 * 教室list
		 */
		private List<ConfInfo> mClassInfoLists = new ArrayList<ConfInfo>();	
		
		/**
		 * 原始的返回字符串
		 */
		private String mszConfListXml;
		
		public EduGetClassInfoReturnDTO() {
		}

		/**
		 * Builds a reply that carries only an outcome; error is stored before result, and the
		 * class list starts empty.
		 */
		public EduGetClassInfoReturnDTO(int result, String error) {
			super.setError(error);
			super.setResult(result);
		}
		
		/**
		 * 教室号码
		 * @return
		 */
		public String getMeetingId() {
			return meetingId;
		}

		/**
		 * @param meetingId
		 *            the meetingId to set
		 */
		public void setMeetingId(String meetingId) {
			this.meetingId = meetingId;
		}

		/**
		 * 教室主题
		 * @return
		 */
		public String getMeetingTopic() {
			return meetingTopic;
		}

		/**
		 * @param meetingTopic
		 *            the meetingTopic to set
		 */
		public void setMeetingTopic(String meetingTopic) {
			this.meetingTopic = meetingTopic;
		}

		/**
		 * 教室状态
		 * @return
		 */
		public String getMeetingState() {
			return meetingState;
		}

		/**
		 * @param meetingState
		 *            the meetingState to set
		 */
		public void setMeetingState(String meetingState) {
			this.meetingState = meetingState;
		}

		/**
		 * 教室时长
		 * @return
		 */
		public String getMeetingDuration() {
			return meetingDuration;
		}

		/**
		 * @param meetingDuration
		 *            the meetingDuration to set
		 */
		public void setMeetingDuration(String meetingDuration) {
			this.meetingDuration = meetingDuration;
		}

		/**
		 * 教室密码
		 * @return
		 */
		public String getMeetingPwd() {
			return meetingPwd;
		}

		/**
		 * @param meetingPwd
		 *            the meetingPwd to set
		 */
		public void setMeetingPwd(String meetingPwd) {
			this.meetingPwd = meetingPwd;
		}

		/**
		 * 教室开始时间
		 * @return
		 */
		public String getMeetingStartTime() {
			return meetingStartTime;
		}

		/**
		 * @param meetingStartTime
		 *            the meetingStartTime to set
		 */
		public void setMeetingStartTime(String meetingStartTime) {
			this.meetingStartTime = meetingStartTime;
		}
		
		/**
		 * 老师名称
		 * @return
		 */
		public String getHostDisplayName() {
			return hostDisplayName;
		}

		/**
		* @param hostDisplayName
		*            the hostDisplayName to set
		 */
		public void setHostDisplayName(String hostDisplayName) {
			this.hostDisplayName = hostDisplayName;
		}
		/**
		 * 教室列表
		 */
		public List<ConfInfo> getClassInfoList() {
			// Returns the live list rather than a copy, so callers that add or remove entries
			// change this object; it is never null because it is created with the object.
			return mClassInfoLists;
		}
		
		
		/**
		 * 获取原始返回数据
		 */
		public String getConfListXml() {
			// Returns the raw string last passed non-null to json2Object; formatFromXml never sets
			// it, so it stays null on the XML path.
			return mszConfListXml;
		}
		/**
		 * json转成类
		 * @param json
		 * @return
		 */
		public EduGetClassInfoReturnDTO json2Object(String json){
			JSONObject jsonReturn;
			// A null json leaves any raw text stored by an earlier call in place.
			if (json != null)
				mszConfListXml = json;
			try {
				// A malformed json throws JSONException, which gives result 10002 with the raw json
				// in the error text.
				jsonReturn = new JSONObject(json);
				// Result 0 is the only case where meetingList is read; any other code just copies
				// result and error.
				if(jsonReturn.getInt("result") ==  0){
					
					// meetingList is fetched before result and error are set, so a missing list
					// throws JSONException and the reply ends with 10002 rather than 0.
					JSONArray jsonMeetingList = jsonReturn.getJSONArray("meetingList");
					setResult(jsonReturn.getInt("result"));
					setError(jsonReturn.getString("error"));
					
					// Each element becomes one ConfInfo appended to mClassInfoLists, so a second
					// call appends to the entries already there. The scalar fields are overwritten
					// per element: with three meetings they end holding the third one's values,
					// and an empty list leaves them unset.
					for (int i=0;i < jsonMeetingList.length();i++){
						JSONObject jsonMeetingInfo = jsonMeetingList.getJSONObject(i);
						
						// All seven keys must be present in each element; a missing one throws
						// JSONException midway, and the ConfInfo entries built before it stay in
						// the list.
						meetingId = jsonMeetingInfo.getString("meetingId");
						meetingTopic = jsonMeetingInfo.getString("meetingTopic");
						meetingState = jsonMeetingInfo.getString("meetingState");
						meetingDuration = jsonMeetingInfo.getString("meetingDuration");
						meetingPwd = jsonMeetingInfo.getString("meetingPwd");
						meetingStartTime = jsonMeetingInfo.getString("meetingStartTime");
						hostDisplayName = jsonMeetingInfo.getString("hostDisplayName");
						
						ConfInfo confInfo = new ConfInfo();
						confInfo.meetingId = meetingId;
						confInfo.meetingTopic = meetingTopic;
						confInfo.meetingState = meetingState;
						confInfo.meetingDuration = meetingDuration;
						confInfo.meetingPwd = meetingPwd;
						confInfo.meetingStartTime = meetingStartTime;
						confInfo.hostDisplayName = hostDisplayName;
						mClassInfoLists.add(confInfo);
					}
					
									
				}else{
					// For a non-zero result the error key must also exist, otherwise the
					// JSONException turns the reply into 10002.
					setResult(jsonReturn.getInt("result"));
					setError(jsonReturn.getString("error"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				this.setResult(10002);
				super.setError("parse xml fail,xml = " + json);
			}
			
			// Returns this so the call can follow construction directly, e.g. new
			// EduGetClassInfoReturnDTO().json2Object(reply).
			return this;
		}
		/**
		 * 将xml转成类
		 * @param xml
		 * @return
		 */
		public EduGetClassInfoReturnDTO formatFromXml(String xml) {
			// Uses a fresh handler per call; its endElement writes straight into this object's
			// fields through the inner-class link.
			ResultContentHandler sreader = new ResultContentHandler();
			// On failure, result becomes 10002 and error holds the raw xml, replacing any result
			// or error the handler stored before that point.
			if (!sreader.parse(xml)) {
				this.setResult(10002);
				super.setError("parse xml fail,xml = " + xml);
			}

			return this;
		}

		/**
		 * Declared as a non-static inner class so that its setter calls reach the enclosing reply
		 * object.
		 */
		private class ResultContentHandler extends XMLBaseHandler {

			/**
			 * 遇到某个TAG结束标签的处理
			 */
			public void endElement(String namespaceURI, String localName,
					String qName) throws SAXException {
				// Elements with no buffered text are skipped, so an empty tag leaves the matching
				// field at its earlier value.
				if (mstringBuilderParmxmlBuffer != null
						&& mstringBuilderParmxmlBuffer.length() > 0) {
					String szTemp = mstringBuilderParmxmlBuffer.toString();

					// 结果标签
					if ("result".equals(super.getTagName())) {
						// The text of result must be a decimal integer; otherwise Integer.parseInt
						// throws NumberFormatException out of endElement.
						setResult(Integer.parseInt(szTemp));
					} else if ("error".equals(super.getTagName())) {
						setError(szTemp);
					} else if ("result".equals(super.getTagName())) {
						setResult(Integer.parseInt(szTemp));
					} else if (MeetingID_TAG.equals(super.getTagName())) {
						setMeetingId(szTemp);
					} else if (Meeting_Topic_TAG.equals(super.getTagName())) {
						setMeetingTopic(szTemp);
					}else if (Meeting_State_TAG.equals(super.getTagName())) {
						setMeetingState(szTemp);
					} else if (Meeting_Duration_TAG.equals(super.getTagName())) {
						setMeetingDuration(szTemp);
					} else if (Meeting_Pwd_TAG.equals(super.getTagName())) {
						setMeetingPwd(szTemp);
					} else if (Meeting_StartTime_TAG.equals(super.getTagName())) {
						setMeetingStartTime(szTemp);
					} else if (Meeting_DisplayName_TAG.equals(super.getTagName())) {
						setHostDisplayName(szTemp);
					} 

				}
				// The base handler runs only after the buffer has been read, and it runs for every
				// element, matched or not.
				super.endElement(namespaceURI, localName, qName);
			}
		}
	
		/**
		 * 教室列表XML中的教室编号标签名称（meetingId）
		 */
		private static final String MeetingID_TAG = "meetingId";

		/**
		 * 教室列表XML中的教室主题标签名称（meetingTopic）
		 */
		private static final String Meeting_Topic_TAG = "meetingTopic";
		
		/**
		 * 教室列表XML中的教室状态标签名称（meetingState）
		 */
		private static final String Meeting_State_TAG = "meetingState";
		
		/**
		 * 教室列表XML中的持续时间标签名称（meetingDuration）
		 */
		private static final String Meeting_Duration_TAG = "meetingDuration";
		
		/**
		 * 教室列表XML中的教室密码标签名称（meetingPwd）
		 */
		private static final String Meeting_Pwd_TAG = "meetingPwd";
		
		/**
		 * 教室列表XML中的启动时间标签名称（meetingStartTime）
		 */
		private static final String Meeting_StartTime_TAG = "meetingStartTime";
		
		/**
		 * 教室列表XML中的老师名字标签名称（hostDisplayName）
		 */
		private static final String Meeting_DisplayName_TAG = "hostDisplayName";		
		
		
}
