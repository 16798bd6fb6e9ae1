package com.tb.conf.api.struct.video;

/** One item of the conference's video collection. */
public class CVideoCollectionInfo {
}
