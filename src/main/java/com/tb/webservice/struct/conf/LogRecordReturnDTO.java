/*
 * Reads a JSON reply into a result: returnCode 0 sets result 0, and 4001 sets result 4001 with
 * returnMessage as the error. A missing key or bad JSON sets 10002.
 */
package com.tb.webservice.struct.conf;

import com.tb.webservice.base.BaseResultDTO;

import org.json.JSONException;
import org.json.JSONObject;

public class LogRecordReturnDTO extends BaseResultDTO
{
	private static final long serialVersionUID = 1L;

	public LogRecordReturnDTO()
	{

	}

	public LogRecordReturnDTO(int result, String error)
	{
		super.setResult(result);
		super.setError(error);
	}

	public LogRecordReturnDTO json2Object(String jsonStr)
	{
		try
		{
			JSONObject jsonReturn = new JSONObject(jsonStr);
			// Any other returnCode, such as 500, leaves result and error as they were.
			if (jsonReturn.getInt("returnCode") == 0)
			{
				this.setResult(0);
			}
			else if (jsonReturn.getInt("returnCode") == 4001)
			{
				this.setError(jsonReturn.getString("returnMessage"));
				this.setResult(4001);
			}

		}
		catch (JSONException e)
		{
			e.printStackTrace();
			setResult(10002);
			super.setError("parse xml fail,xml = " + jsonStr);
		}

		return this;
	}

}
