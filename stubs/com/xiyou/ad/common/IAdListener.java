package com.xiyou.ad.common;

/**
 * Stand-in for the maker's ad listener type (not served).
 */
public interface IAdListener {
    void loadAdFinal();

    void loadAdSuccess();

    void onClickAD();

    void onClickClose();

    void showAd();
}
