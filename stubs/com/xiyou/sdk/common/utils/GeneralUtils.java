package com.xiyou.sdk.common.utils;

import java.util.UUID;

/**
 * Replacement for the maker's general helper (not served): one random session id a process.
 */
public class GeneralUtils {

    private static final String SESSION_ID = UUID.randomUUID().toString();

    public static String getSessionId() {
        return SESSION_ID;
    }
}
