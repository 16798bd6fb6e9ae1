package com.tb.conf.api.struct.video;

/** One video window of a ScreenProperty layout. */
public class VideoWndProperty {
}
