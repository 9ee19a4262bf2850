package com.xiyou.sdk.common;

/**
 * Replacement for the maker's SDK constants (not served). The link-stats server's URL comes from
 * the system property xiyou.linkstats.url, by default a server on this machine.
 */
public class Constant {

    public static boolean isDebug = false;

    public static class DATA {
        public static class URL {
            public static final String WEB_SOCKET = System.getProperty("xiyou.linkstats.url", "ws://localhost:9090/");
        }
    }
}
