package com.xiyou.sdk.common.permission;

/**
 * Replacement for the maker's permission callback type (not served).
 */
public interface RequestPermissionCallback {
    void onRequestFinish();
}
