package com.tb.conf.api.struct.video;

/** Playback settings handed to the engine with a video stream to play. */
public class VideoPlayConfigure {
}
