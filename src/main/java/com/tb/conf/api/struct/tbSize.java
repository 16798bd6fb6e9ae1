package com.tb.conf.api.struct;

/** Size record carried with an annotation object. */
public class tbSize {
}
