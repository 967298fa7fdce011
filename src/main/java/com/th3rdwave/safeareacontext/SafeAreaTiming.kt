package com.th3rdwave.safeareacontext

/**
 * Maximum wait time, in nanoseconds.
 */
private const val MAX_WAIT_TIME_NANO = 500_000_000L // ~0.5 seconds
