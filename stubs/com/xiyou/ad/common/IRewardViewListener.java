package com.xiyou.ad.common;

/**
 * Stand-in for the maker's reward video listener type (not served).
 */
public interface IRewardViewListener extends IAdListener {
    void onVideoComplete();

    void onRewardVerify();
}
