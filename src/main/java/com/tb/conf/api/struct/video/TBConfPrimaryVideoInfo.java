package com.tb.conf.api.struct.video;

/** The conference's primary video, reported when it changes. */
public class TBConfPrimaryVideoInfo {
}
