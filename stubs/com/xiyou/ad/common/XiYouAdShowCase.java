package com.xiyou.ad.common;

/**
 * Stand-in for the maker's ad request (not served): what the page asks for and who hears back.
 */
public class XiYouAdShowCase {
    private String userId;
    private int imageAcceptedWidth;
    private int imageAcceptedHeight;
    private String serverId;
    private String adId;
    private IAdListener adListener;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setImageAcceptedWidth(int imageAcceptedWidth) {
        this.imageAcceptedWidth = imageAcceptedWidth;
    }

    public void setImageAcceptedHeight(int imageAcceptedHeight) {
        this.imageAcceptedHeight = imageAcceptedHeight;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public IAdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(IAdListener adListener) {
        this.adListener = adListener;
    }
}
