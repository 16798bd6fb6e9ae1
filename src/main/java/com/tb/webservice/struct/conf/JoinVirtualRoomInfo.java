/*
 * Holds the parameters for joining a virtual room: server address and site URL go to ConfBaseDTO,
 * the rest into public fields.
 */
package com.tb.webservice.struct.conf;

public class JoinVirtualRoomInfo extends ConfBaseDTO
{
	private static final long serialVersionUID = 3541070087322748649L;
	public String username;
    public String userPwd;  
    public String vrID;
    public String vrPwd;
    public JoinVirtualRoomInfo( String serverAddress,String siteUrl, String userID, String loginPwd, String userDisplayName, String vrroomID, String vrroomPwd )
    {
        super( serverAddress, siteUrl );
        // The display name is stored in the inherited meetingDN field.
        this.meetingDN = userDisplayName;
        this.username = userID;
        this.userPwd = loginPwd;
        this.vrID = vrroomID;
        this.vrPwd = vrroomPwd;        
    }
   
}
