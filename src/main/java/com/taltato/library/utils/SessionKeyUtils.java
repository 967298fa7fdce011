package com.taltato.library.utils;

/**
 * The name the session key is made under. It is HealthDataParser's md5Prefix: the first 32 hex
 * digits of md5(random3 + K1).
 */
public class SessionKeyUtils extends HealthDataParser {
}
