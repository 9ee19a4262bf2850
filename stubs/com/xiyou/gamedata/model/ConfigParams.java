package com.xiyou.gamedata.model;

/**
 * Stand-in for the maker's game data config (not served).
 */
public class ConfigParams {
    private String appId;
    private String appKey;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }
}
