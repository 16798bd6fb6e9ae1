/*
 * Parses an XML reply that lists a site's meetings. formatFromXml first collapses backslash
 * escapes, then the inner SAX handler runs. Each start of a meeting element creates a ConfInfo and
 * appends it to confernceList. Each later closing tag with text is written into that newest
 * ConfInfo, or, for result, error, isUser and userDisplayName, into this object. FindByMeetingId
 * then looks meetings up in the built list, and per-meeting tags must follow a meeting start tag.
 */
package com.tb.webservice.struct.conf;

import com.tb.webservice.api.XMLBaseHandler;
import com.tb.webservice.base.BaseResultDTO;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class SiteConfReturnDTO extends BaseResultDTO
{
	private static final long serialVersionUID = -2592797653763845683L;

	private static final String MEETINGID_TAG             = "meetingId";
    private static final String MEETINGPWD_TAG            = "meetingPwd";
    private static final String MEETINGTOPIC_TAG          = "meetingTopic"; 
    private static final String MEETINGSTARTTIME_TAG      = "meetingStartTime";
    private static final String HOSTDISPLAYNAME_TAG       = "hostDisplayName";
    private static final String MEETINGSTATE_TAG          = "meetingState";
    private static final String MEETINGREMARK_TAG         = "meetingRemark";
    private static final String MEETINGDURATION_TAG       = "meetingDuration";
    /**
     * Tag matching is case-sensitive, so this one must appear with a capital M as written.
     */
    private static final String MEETINGTIMEZONE_TAG       = "MeetingTimeZone";
    private static final String MEETINGOPENFLAG_TAG       = "meetingOpenFlag";
    private static final String ISVOIP_TAG       = "isVoip";
    private static final String MSERVERIP_TAG = "mserverIp";

    private static final String ISUSER_TAG              = "isUser";
    private static final String USERDISPLAYNAME_TAG     = "userDisplayName";
    
    private static final String MEETINGITEM_TAG         = "meeting";
    /**
     * In the XML text, two backslashes become one, and a backslash followed by a quote becomes a
     * bare quote.
     */
    private static final String BACKSLASH_TAG_RESULT    = "\\\\";
    private static final String BACKSLASH_TAG_REPALCE_RESULT    = "\\";    
    private static final String BACKSLASH_TAG_DOT               = "\\'";
    private static final String BACKSLASH_TAG_DOT_REPALCE_RESULT    = "'";      
    
    private int isUser                          = 0;
    private String userDisplayerName            = null;
    /**
     * Starts empty; setConfernceList may replace it with null, which FindByMeetingId and
     * addConfernce both allow for.
     */
    private List<ConfInfo> confernceList        = new ArrayList<ConfInfo>();
    
    public SiteConfReturnDTO()
    {
        
    }
 
    public SiteConfReturnDTO( int result ,  String error )
    {
        super.setResult( result );
        super.setError( error );
    }

    public SiteConfReturnDTO( String unused )
    {
        
    }
        
    public int getIsSiteUser()
    {
        return isUser;
    }
    
    public void setIsSiteUser(int isUser)
    {
        this.isUser = isUser;
    }

    public String getUserDisplayerName()
    {
        return userDisplayerName;
    }

    public void setUserDisplayerName(String userDisplayerName)
    {
        this.userDisplayerName = userDisplayerName;
    }

    /**
     * Returns the list itself, so changes made by the caller show up in this object.
     */
    public List<ConfInfo> getConfernceList()
    {
        return confernceList;
    }
    
    /**
     * Returns the first meeting whose meetingId equals the argument, so later duplicates are never
     * reached. A null argument matches a meeting with a null meetingId, and no match or an empty
     * list gives null.
     */
    public ConfInfo FindByMeetingId(String meetingID)
    {
    	if (confernceList == null || confernceList.isEmpty())
    	{
    		return null;
    	}
    	
    	for (ConfInfo c : confernceList)
    	{
    		if (meetingID == null ? c.meetingId == null : meetingID.equals(c.meetingId))
    		{
    			return c;
    		}
    	}
    	
    	return null;
    }

    public void setConfernceList(List<ConfInfo> confernceList)
    {
        this.confernceList = confernceList;
    }    
    
    public void addConfernce( ConfInfo listItem )
    {
    	if (this.confernceList == null)
    	{
    		this.confernceList = new ArrayList<ConfInfo>();
    	}
        this.confernceList.add( listItem );
    }
    
    /**
     * Parsing appends to the existing list rather than replacing it, so calling this twice on one
     * object keeps the first meetings too.
     */
    public SiteConfReturnDTO formatFromXml(String xmlStr )
    {
        ResultContentHandler handler = new ResultContentHandler();
        
        // A null xmlStr skips the unescaping and goes straight to the parser.
        if ( xmlStr != null )
    	{
        	// Doubled backslashes collapse first, so C:\\x becomes C:\x and it\'s becomes it's;
        	// the three characters \\' end up as a lone quote after both steps.
        	xmlStr = xmlStr.replace( BACKSLASH_TAG_RESULT , BACKSLASH_TAG_REPALCE_RESULT);
        	xmlStr = xmlStr.replace( BACKSLASH_TAG_DOT    , BACKSLASH_TAG_DOT_REPALCE_RESULT);
    	}
                
        
        if (!handler.parse(xmlStr))
        {
            setResult( 10002 );
            super.setError(  "parse xml fail,xml = " + xmlStr );
        }
        
        return this;
    }
    
    private class ResultContentHandler extends XMLBaseHandler
    {        
        /**
         * The meeting most recently opened. It is never reset, so tags after a closing meeting
         * element still land in the last one, and it is null until the first meeting starts.
         */
        private ConfInfo infoDTO  = null;
        
        public void startElement(java.lang.String uri, java.lang.String localName, java.lang.String qName, Attributes attributes) throws SAXException
        {
            super.startElement( uri, localName, qName, attributes);
            if ( MEETINGITEM_TAG.equals( qName )) 
            {
                infoDTO = new ConfInfo();
                addConfernce( infoDTO );
            }
        }
        
        public void endElement(java.lang.String uri, java.lang.String localName, java.lang.String qName) throws SAXException
        {
            super.endElement( uri, localName, qName);
            
            // Elements with no text are skipped, so an empty meetingPwd leaves the field null and
            // an empty result never reaches Integer.parseInt.
            if (  mstringBuilderParmxmlBuffer != null && mstringBuilderParmxmlBuffer.length() > 0 )
            {
                String szTemp = mstringBuilderParmxmlBuffer.toString();
                
                if ( "result".equals( qName ) )
                {
                    SiteConfReturnDTO.this.setResult(Integer.parseInt( szTemp ));
                }
                else if ( "error".equals( qName ) )
                {
                    SiteConfReturnDTO.this.setError( szTemp );
                }
                else if ( ISUSER_TAG.equals( qName ) )
                {
                    // isUser must be numeric text, or Integer.parseInt throws
                    // NumberFormatException.
                    SiteConfReturnDTO.this.setIsSiteUser(Integer.parseInt( szTemp ) );
                }
                else if ( MEETINGID_TAG.equals( qName ) )
                {
                    // Throws NullPointerException if no meeting element has started yet.
                    infoDTO.meetingId = szTemp;
                }
                else if ( MEETINGPWD_TAG.equals( qName ) )
                {
                    infoDTO.meetingPwd = szTemp;
                }
                else if ( MEETINGTOPIC_TAG.equals( qName ) )
                {
                    infoDTO.meetingTopic = szTemp;
                }
                else if ( MEETINGSTARTTIME_TAG.equals( qName ) )
                {
                    infoDTO.meetingStartTime = szTemp;
                }
                else if ( HOSTDISPLAYNAME_TAG.equals( qName ) )
                {
                    infoDTO.hostDisplayName = szTemp;
                }
                else if ( MEETINGSTATE_TAG.equals( qName ) )
                {
                    infoDTO.meetingState = szTemp;
                }
                else if ( MEETINGREMARK_TAG.equals( qName ) )
                {
                    infoDTO.meetingRemark = szTemp;
                }
                else if ( MEETINGDURATION_TAG.equals( qName ) )
                {
                    infoDTO.meetingDuration = szTemp;
                }
                else if ( MEETINGTIMEZONE_TAG.equals( qName ) )
                {
                    infoDTO.meetingTimeZone = szTemp;
                }
                else if ( MEETINGOPENFLAG_TAG.equals( qName ) )
                {
                    infoDTO.meetingOpenFlag = szTemp;
                }
                else if ( ISVOIP_TAG.equals( qName ) )
                {
                    infoDTO.isVoip = szTemp;
                }
                else if ( MSERVERIP_TAG.equals( qName ) )
                    {
                        infoDTO.serverIp = szTemp;
                    }
                else if ( USERDISPLAYNAME_TAG.equals( qName ))
                {
                	SiteConfReturnDTO.this.setUserDisplayerName(szTemp);
                }
            }
        }
    }
}
