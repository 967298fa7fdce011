package com.taltato.library.utils;

/**
 * The name part of the code turns beans into JSON under. It is MapUtils: toJson and the other
 * JSON helpers of MapUtils are reached through this class too.
 */
public class JsonUtils extends MapUtils {
}
