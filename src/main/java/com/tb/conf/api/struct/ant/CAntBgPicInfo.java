package com.tb.conf.api.struct.ant;

/** Identifies the page and step whose background picture arrived or went. */
public class CAntBgPicInfo {
	public int nModule;
	public int nDocId;
	public int nPageId;
	/**
	 * The step id is a Java byte, so it ranges from -128 to 127.
	 */
	public byte byteStepId;
}
