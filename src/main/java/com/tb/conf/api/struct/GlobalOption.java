package com.tb.conf.api.struct;

/** The conference's global options, as the engine returns them. */
public class GlobalOption {
}
