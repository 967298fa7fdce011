package com.taltato.library.utils;

import java.security.SecureRandom;
import java.util.UUID;

/**
 * Random ids: a UUID as 32 hex digits (the installation id is made from two), and a random
 * 16-byte challenge as 32 hex digits.
 */
public class ExerciseTypeMapper {
    private static final SecureRandom RANDOM = new SecureRandom();

    public static String generateId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static String generateRandom() {
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        return ByteUtils.bytesToHex(bytes, true);
    }
}
