/*
 * Query parameters: the server address goes to BaseDTO; meeting type and credentials default to 0
 * and empty strings.
 */
package com.tb.webservice.struct.conf;

import com.tb.webservice.struct.yl.BaseDTO;

public class SiteConfInfoDTO extends BaseDTO
{
	
	private static final long serialVersionUID = 7849000459945784676L;

    public int meetingType = 0;	
	public String userName = "";
	public String userPwd  = "";

	public SiteConfInfoDTO(String serverAddress)
	{
		super(serverAddress);
	}

}
