/*
 * Turns JSON command strings into public conference settings. The private parser keeps only four
 * known keys as strings and logs any others. initConfModule reads site, module and host settings
 * from the result, and parseOptionParms reads the talk mode. Both methods return OK, or
 * PARMS_INVALID if the JSON cannot be parsed.
 */
package renmelio.core.confcontrol;

import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import renmelio.base.utils.TBTypeUtils;
import renmelio.sdk.interfacekit.TBUIConfMacro;

public class ConfInitModule {

	public String siteName = null;
	public int moduleType = -1; // 业务模块类型
	public boolean hasHost = true;
	public int talkMode = 0;
	
	public ConfInitModule() {
	
	}
	
	public int initConfModule(String json_init_cmd)
	{
		int nRet = TBUIConfMacro.ERETURNCODE_OK;
		try {
			Map<String, String> mapJson = _parsonJson(json_init_cmd);
			if (mapJson.containsKey("siteName"))
				siteName = mapJson.get("siteName");
		
			// An absent key and an empty value both fall back to the built-in site name.
			if (TextUtils.isEmpty(siteName))
				siteName = "mobile.confsite.example";
			
			if (mapJson.containsKey("module"))
				this.moduleType = TBTypeUtils.stringToInteger(mapJson.get("module"), -1);
			
			if (mapJson.containsKey("hasHost"))
				this.hasHost = Boolean.valueOf(mapJson.get("hasHost"));
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e("ConfInitModule", "initModule:"+e.getLocalizedMessage());
			// Any parse failure returns ERETURNCODE_PARMS_INVALID; fields set before the failure keep
			// their new values.
			nRet = TBUIConfMacro.ERETURNCODE_PARMS_INVALID;
		}
		
		return nRet;
	}
	
	public void unInitModule() {
		this.talkMode = 0;
	}
	
	public int parseOptionParms(String json)
	{
		int nRet = TBUIConfMacro.ERETURNCODE_OK;
		try {
			Map<String, String> mapJson = _parsonJson(json);
			
			if (mapJson.containsKey("talkMode"))
				this.talkMode = TBTypeUtils.stringToInteger(mapJson.get("talkMode"), 1);
			
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e("ConfInitModule", "parseOptionParms:"+e.getLocalizedMessage());
			nRet = TBUIConfMacro.ERETURNCODE_PARMS_INVALID;
		}
		
		return nRet;

	}
	
	private Map<String, String> _parsonJson(String json) throws JSONException
	{	
		Map<String, String> mapJson = new HashMap<String, String>();
		
		JSONObject jsonObj = new JSONObject(json);
		Iterator<?> it = jsonObj.keys();
		while (it.hasNext())  
		{  
			String key = (String) it.next();
			if (key.equals("siteName"))
			{
				mapJson.put("siteName", jsonObj.getString(key));
			}
			else if (key.equals("hasHost"))
			{
				// getBoolean throws JSONException for a value it cannot read as a boolean, and
				// that aborts the whole parse.
				boolean hasHost = jsonObj.getBoolean("hasHost");
				mapJson.put("hasHost", ""+hasHost);
			}
			else if (key.equals("module"))
			{
				mapJson.put("module", jsonObj.getString(key));
			}
			else if (key.equals("talkMode"))	
			{
				mapJson.put("talkMode", jsonObj.getString(key));
			}
			else
			{
				// Unknown keys are only logged and left out of the map, so callers never see them.
				Log.e("TBConfKit", "key1:"+key);				
			}
		}
		
		return mapJson;
	}
}
