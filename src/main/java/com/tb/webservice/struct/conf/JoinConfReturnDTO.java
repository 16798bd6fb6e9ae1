/*
 * Turns an XML reply to a conference join request into this result object. formatFromXml swaps
 * every '&' for "^@", then hands the text to the inner SAX handler. Its endElement takes each
 * closing tag's buffered text, turns "^@" back into '&' and stores it in the matching field of the
 * enclosing instance. A parse failure instead sets result 10002 and an error holding the swapped
 * XML. Read the fields only after formatFromXml returns; tags not listed here are ignored.
 */
package com.tb.webservice.struct.conf;

import com.tb.webservice.api.XMLBaseHandler;
import com.tb.webservice.base.ConfBaseResultDTO;

import org.xml.sax.SAXException;

public class JoinConfReturnDTO extends ConfBaseResultDTO
{
	private static final long serialVersionUID = -2224606878707929632L;

	/**
	 * Element names compared with qName in endElement; matching is exact and case-sensitive, so
	 * "SiteId" would be ignored.
	 */
	private static final String SITEID_TAG              = "siteId";
    private static final String SITENAME_TAG            = "siteName";   
    private static final String MEETINGKEY_TAG          = "meetingKey";
    private static final String MSPORT_TAG              = "msPort";    
    private static final String MSIP_TAG                = "msIp";
    private static final String MEETINGID_TAG           = "meetingId";
    private static final String USERSEQUENCEID_TAG      = "userSequenceId";
    /**
     * The text of this element lands in cmdLineJson, not in a field named after the tag.
     */
    private static final String MEETINGCONFIG_TAG       = "meetingConfig";
    
    private static final String USERDISPLAYNAME_TAG     = "userDisplayName";
    private static final String USERNAME_TAG            = "userName";
    private static final String SITEKEY_TAG             = "siteKey";

    /**
     * The character swapped for "^@" before parsing and restored afterwards, both for stored
     * values and in setcmdLineJson.
     */
    private static final String AND_TAG_RESULT  = "&";
    
    private String siteId               = null;
    private String siteName             = null;
    
    private String meetingKey           = null;
    private String msPort               = null;
    private String msIp                 = null;
    private String meetingId            = null;
    private String userSequenceId       = null;
    private String cmdLineJson          = null;
    
    /**
     * These three are public and written directly by the handler; they have no accessors.
     */
    public String userName              = null;
    public String userDisplayName       = null;
    public String siteKey               = null;
    
    
    public String getSiteId()
    {
        return siteId;
    }
    public void setSiteId(String siteId)
    {
        this.siteId = siteId;
    }
    public String getSiteName()
    {
        return siteName;
    }
    public void setSiteName(String siteName)
    {
        this.siteName = siteName;
    }
    public String getMeetingKey()
    {
        return meetingKey;
    }
    public void setMeetingKey(String meetingKey)
    {
        this.meetingKey = meetingKey;
    }
    public String getMsPort()
    {
        return msPort;
    }
    public void setMsPort(String msPort)
    {
        this.msPort = msPort;
    }
    public String getMsIp()
    {
        return msIp;
    }
    public void setMsIp(String msIp)
    {
        this.msIp = msIp;
    }
    public String getMeetingId()
    {
        return meetingId;
    }
    public void setMeetingId(String meetingId)
    {
        this.meetingId = meetingId;
    }
    public String getUserSequenceId()
    {
        return userSequenceId;
    }
    public void setUserSequenceId(String userSequenceId)
    {
        this.userSequenceId = userSequenceId;
    }
    
    public void setcmdLineJson(String cmdline)
    {    
        // Every "^@" becomes '&', e.g. "a=1^@b=2" is stored as "a=1&b=2"; a null argument throws
        // NullPointerException.
        this.cmdLineJson = cmdline.replace("^@", AND_TAG_RESULT);
    }
    public String getCmdLineJson()
    {    
        return this.cmdLineJson;
    }
    
    /**
     * Builds a result without parsing, carrying a ready code and message; all reply fields stay
     * null.
     */
    public JoinConfReturnDTO( int result ,  String error )
    {
        super.setResult( result );
        super.setError( error );
    }
    public JoinConfReturnDTO()
    {
        
    }
    
    /**
     * xmlStr must not be null, as replace is called on it first. Fields already set keep their
     * values unless a later tag overwrites them.
     */
    public JoinConfReturnDTO formatFromXml(String xmlStr )
    {
        ResultContentHandler handler = new ResultContentHandler();
        // '&' is escaped as "^@" so the XML parser accepts the text
        xmlStr = xmlStr.replace( AND_TAG_RESULT , "^@");
        if (!handler.parse(xmlStr))
        {
            // 10002 marks a parse failure here and in the other result classes below; the logged
            // XML still shows "^@", so "a&b" appears as "a^@b".
            setResult( 10002 );
            super.setError(  "parse xml fail,xml = " + xmlStr );
        }
        // Returns this so a caller can write new JoinConfReturnDTO().formatFromXml(xml) in one
        // expression.
        return this;
    }
    
    /**
     * Non-static so it can write into the enclosing instance; a new one is made for each
     * formatFromXml call.
     */
    private class ResultContentHandler extends XMLBaseHandler
    {
       
        public void endElement(java.lang.String uri, java.lang.String localName, java.lang.String qName) throws SAXException
        {
            // '&' was escaped as "^@" for the parser; every stored value takes it back
            unescapeText("^@", AND_TAG_RESULT);
            if ( "result".equals( qName ) )
            {
                // Integer.parseInt throws NumberFormatException for empty or non-numeric text such
                // as "ok".
                JoinConfReturnDTO.this.setResult(Integer.parseInt( mstringBuilderParmxmlBuffer.toString()  ));
            }
            else if ( "error".equals( qName ) )
            {
                JoinConfReturnDTO.this.setError( mstringBuilderParmxmlBuffer.toString() );
            }
            else if ( MSIP_TAG.equals( qName ) )
            {
                JoinConfReturnDTO.this.setMsIp(  mstringBuilderParmxmlBuffer.toString()  );
            }
            else if ( MEETINGID_TAG.equals( qName ) )
            {
                JoinConfReturnDTO.this.setMeetingId(  mstringBuilderParmxmlBuffer.toString() );
            }
            else if ( MSPORT_TAG.equals( qName ) )
            {
                JoinConfReturnDTO.this.setMsPort(  mstringBuilderParmxmlBuffer.toString()  );
            }
            else if ( USERSEQUENCEID_TAG.equals( qName ) )
            {
                JoinConfReturnDTO.this.setUserSequenceId(  mstringBuilderParmxmlBuffer.toString() );
            }
            else if ( SITEID_TAG.equals( qName ) )
            {
                JoinConfReturnDTO.this.setSiteId(  mstringBuilderParmxmlBuffer.toString()  );
            }
            else if ( SITENAME_TAG.equals( qName ) )
            {
                JoinConfReturnDTO.this.setSiteName(  mstringBuilderParmxmlBuffer.toString() );
            }
            else if ( MEETINGKEY_TAG.equals( qName ) )
            {
                JoinConfReturnDTO.this.setMeetingKey(  mstringBuilderParmxmlBuffer.toString()  );
            }
            else if ( MEETINGCONFIG_TAG.equals( qName ) )
            {
                // The text holds '&' again already; the setter's own turn back finds no "^@".
                JoinConfReturnDTO.this.setcmdLineJson(  mstringBuilderParmxmlBuffer.toString() );

            }
            else if ( USERDISPLAYNAME_TAG.equals( qName ) )
            {
                // The display name, user name and site key go into the public fields as raw text,
                // with no further conversion.
                JoinConfReturnDTO.this.userDisplayName = mstringBuilderParmxmlBuffer.toString();
            }
            else if ( USERNAME_TAG.equals( qName ) )
            {
                JoinConfReturnDTO.this.userName = mstringBuilderParmxmlBuffer.toString();
            }
            else if ( SITEKEY_TAG.equals( qName ) )
            {
                JoinConfReturnDTO.this.siteKey = mstringBuilderParmxmlBuffer.toString();
            }          

        }
    }

   
}
