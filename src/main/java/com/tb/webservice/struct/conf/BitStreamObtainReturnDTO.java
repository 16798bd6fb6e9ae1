/*
 * Reads the JSON reply of a bit-stream obtain request into the inherited result code and error
 * text. A returnCode of 0 sets result 0. A returnCode of 4001 copies returnMessage into the error
 * and sets 4001. Any other code leaves both as they were.
 */
package com.tb.webservice.struct.conf;

import com.tb.webservice.base.BaseResultDTO;

import org.json.JSONException;
import org.json.JSONObject;

public class BitStreamObtainReturnDTO extends BaseResultDTO{
	
	private static final long serialVersionUID = 1L;
	/** json返回码:成功 */
	private static final int JSON_SUCCESS_CODE = 0;
	/** json返回码:失败 */
	private static final int JSON_FAILED_CODE = 4001;
	
	/**
	 * 构造函数
	 */
	public BitStreamObtainReturnDTO() {
    }

	/**
	 * 构造函数
	 * @param result 结果码
	 * @param error 错误信息
	 */
	public BitStreamObtainReturnDTO(int result, String error) {
	    super.setResult(result); 
	    super.setError(error);
    }

	/**
	 * 解析返回的json串，设置结果码
	 * 
	 * @return 当前对象
	 */
	public BitStreamObtainReturnDTO json2Object(String strRet) {
		try {
			JSONObject jsonReturn = new JSONObject(strRet);
			
			//成功
			if (jsonReturn.getInt("returnCode") == JSON_SUCCESS_CODE) {
				setResult(0);
			} else if (jsonReturn.getInt("returnCode") == JSON_FAILED_CODE) {//失败
				setError(jsonReturn.getString("returnMessage"));
				setResult(JSON_FAILED_CODE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Bad JSON, a missing returnCode, or a 4001 reply without returnMessage all end here
			// with result 10002 and an error quoting the raw input.
			setResult(10002);
			super.setError("parse xml fail,xml = " + strRet);
		}
		return this;
	}
}
