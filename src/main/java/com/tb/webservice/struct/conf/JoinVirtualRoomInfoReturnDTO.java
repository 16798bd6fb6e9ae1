/*
 * Fills this result object from the XML reply to a virtual room join. As in the conference join
 * reply, formatFromXml swaps '&' for "^@" before the inner SAX handler parses, and endElement
 * restores it. The handler then writes the text of each known closing tag into the enclosing
 * instance. A parse failure sets result 10002, with the swapped XML as the error.
 */
package com.tb.webservice.struct.conf;

import com.tb.webservice.api.XMLBaseHandler;
import com.tb.webservice.base.ConfBaseResultDTO;

import org.xml.sax.SAXException;

public class JoinVirtualRoomInfoReturnDTO extends ConfBaseResultDTO
{
	private static final long serialVersionUID = -2224606878707929632L;

	private static final String SEQUENCEID_TAG          = "sequenceId";
    private static final String MEETINGID_TAG           = "meetingId";
    private static final String MEETINGPWD_TAG          = "meetingPwd";    
    private static final String ISUSERHOST_TAG          = "isUserHost";
    private static final String USERNAME_TAG            = "userName";

    private static final String AND_TAG_RESULT  = "&";
    
    /**
     * Public and set only by the handler; they stay null when the reply lacks their tags.
     */
    public String sequenceId            = null;
    public String meetingId             = null;
    /**
     * Stays false unless an isUserHost element holds the number 1.
     */
    public boolean isUserHost           = false;
    
    public JoinVirtualRoomInfoReturnDTO( int result ,  String error )
    {
        super.setResult( result );
        super.setError( error );
    }
    public JoinVirtualRoomInfoReturnDTO()
    {
        
    }
    
    /**
     * xmlStr must not be null, since it is edited before parsing; the method returns this for
     * chaining.
     */
    public JoinVirtualRoomInfoReturnDTO formatFromXml(String xmlStr )
    {
        ResultContentHandler handler = new ResultContentHandler();
        // '&' is escaped as "^@" so the XML parser accepts the text
        xmlStr = xmlStr.replace( AND_TAG_RESULT , "^@");
        if (!handler.parse(xmlStr))
        {
            setResult( 10002 );
            super.setError(  "parse xml fail,xml = " + xmlStr );
        }
        return this;
    }
    
    class ResultContentHandler extends XMLBaseHandler
    {
       
        public void endElement(java.lang.String uri, java.lang.String localName, java.lang.String qName) throws SAXException
        {
            // '&' was escaped as "^@" for the parser; every stored value takes it back
            unescapeText("^@", AND_TAG_RESULT);
            if ( "result".equals( qName ) )
            {
                // Non-numeric result text throws NumberFormatException out of endElement.
                JoinVirtualRoomInfoReturnDTO.this.setResult(Integer.parseInt( mstringBuilderParmxmlBuffer.toString()  ));
            }
            else if ( "error".equals( qName ) )
            {
                JoinVirtualRoomInfoReturnDTO.this.setError( mstringBuilderParmxmlBuffer.toString() );
            }
            else if ( SEQUENCEID_TAG.equals( qName ) )
            {
                JoinVirtualRoomInfoReturnDTO.this.sequenceId =   mstringBuilderParmxmlBuffer.toString();
            }
            else if ( MEETINGID_TAG.equals( qName ) )
            {
                JoinVirtualRoomInfoReturnDTO.this.meetingId =   mstringBuilderParmxmlBuffer.toString();
            }
            else if ( MEETINGPWD_TAG.equals( qName ) )
            {
                // meetingPwd and userName are not declared in this class, so these two writes go
                // to fields inherited from the base result type.
                JoinVirtualRoomInfoReturnDTO.this.meetingPwd = mstringBuilderParmxmlBuffer.toString() ;
            }
            else if ( ISUSERHOST_TAG.equals( qName ) )
            {
                // Only the value 1 means host: "1" gives true, "0" or "2" give false, and
                // non-numeric text throws NumberFormatException.
                JoinVirtualRoomInfoReturnDTO.this.isUserHost = Integer.parseInt( mstringBuilderParmxmlBuffer.toString() ) == 1;
            }
            else if ( USERNAME_TAG.equals( qName ) )
            {
                JoinVirtualRoomInfoReturnDTO.this.userName = mstringBuilderParmxmlBuffer.toString();
            }

        }
    }

   
}
