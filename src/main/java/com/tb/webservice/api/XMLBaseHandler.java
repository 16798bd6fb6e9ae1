package com.tb.webservice.api;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Base SAX handler of the web-service replies: it remembers the element being read and buffers its
 * text, which the subclasses take when the element closes.
 */
public class XMLBaseHandler extends DefaultHandler {

	/** text of the element started last; kept after it closes */
	protected StringBuilder mstringBuilderParmxmlBuffer = new StringBuilder();

	/** qName of the element started last, null once it has closed */
	private String mTagName = null;

	/**
	 * Parses the xml with this handler; false when the xml is null or not well-formed.
	 */
	public boolean parse(String xml) {
		if (xml == null) {
			return false;
		}
		try {
			// Each call makes a new parser, but this handler gets every callback, so the buffer
			// and tag name keep the state the last parse left.
			SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader(xml)), this);
			return true;
		} catch (SAXException e) {
			return false;
		} catch (IOException e) {
			return false;
		} catch (ParserConfigurationException e) {
			return false;
		}
	}

	protected String getTagName() {
		return mTagName;
	}

	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		mTagName = qName;
		// The buffer is cleared at each start. At a parent's end it therefore holds its last
		// child's text plus the parent's text after that child.
		mstringBuilderParmxmlBuffer.setLength(0);
	}

	/** Replaces escaped with plain in the element's text, undoing an escape made so the xml would parse. */
	protected void unescapeText(String escaped, String plain) {
		String text = mstringBuilderParmxmlBuffer.toString().replace(escaped, plain);
		mstringBuilderParmxmlBuffer.setLength(0);
		mstringBuilderParmxmlBuffer.append(text);
	}

	public void characters(char[] ch, int start, int length) throws SAXException {
		// SAX may split one text node over several calls, so text is appended, not set.
		mstringBuilderParmxmlBuffer.append(ch, start, length);
	}

	public void endElement(String uri, String localName, String qName) throws SAXException {
		// The buffer is left alone, so the element's text can still be read after this returns.
		mTagName = null;
	}
}
