package com.taltato.library.utils;

/**
 * The name part of the code logs under. It is LogUtils: every level and short name of LogUtils
 * (debug, info, d, log, e, ...) is reached through this class too.
 */
public class Logger extends LogUtils {
}
