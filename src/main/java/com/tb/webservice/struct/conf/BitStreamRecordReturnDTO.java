/*
 * Maps the JSON reply of a bit-stream record request onto the inherited result code and error. A
 * returnCode of 0 gives result 0, and 4001 gives result 4001 with returnMessage as the error.
 * Other codes change nothing, so earlier values set through the two-argument constructor survive.
 */
package com.tb.webservice.struct.conf;

import com.tb.webservice.base.BaseResultDTO;

import org.json.JSONException;
import org.json.JSONObject;

public class BitStreamRecordReturnDTO extends BaseResultDTO {

	private static final long serialVersionUID = 1L;
	/** json返回码:成功 */
	private static final int JSON_SUCCESS_CODE = 0;
	/** json返回码:失败 */
	private static final int JSON_FAILED_CODE = 4001;

	/**
	 * 构造函数
	 */
	public BitStreamRecordReturnDTO() {
	}

	/**
	 * 构造函数
	 * 
	 * @param result
	 *            结果码
	 * @param error
	 *            错误信息
	 */
	public BitStreamRecordReturnDTO(int result, String error) {
		super.setResult(result);
		super.setError(error);
	}

	/**
	 * 解析返回的json串，设置结果码
	 * 
	 * @return 当前对象
	 */
	public BitStreamRecordReturnDTO json2Object(String strRet) {
		try {
			JSONObject jsonReturn = new JSONObject(strRet);
			if (jsonReturn.getInt("returnCode") == JSON_SUCCESS_CODE) {//成功
				setResult(0);
			} else if (jsonReturn.getInt("returnCode") == JSON_FAILED_CODE) {//失败
				setError(jsonReturn.getString("returnMessage"));
				setResult(JSON_FAILED_CODE);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			// Reached on malformed JSON, a missing returnCode, or a 4001 reply with no
			// returnMessage; the result becomes 10002 and the error quotes the raw input.
			setResult(10002);
			super.setError("parse xml fail,xml = " + strRet);
		}
		return this;
	}
}
