/*
 * Holds the page's settings as a Support object with one integer flag; a new instance has
 * enableLinkStats 0, while defaultSetting sets it to 1.
 */
package qld.android.access;

/**
 * Settings the page sends with Setting init, e.g. {"support":{"enableLinkStats":1}}.
 */
public class VariableSetting {
    /**
     * Starts non-null, so getSupport gives null only after setSupport(null).
     */
    private Support support = new Support();

    public Support getSupport() {
        return support;
    }

    public void setSupport(Support support) {
        this.support = support;
    }

    public static VariableSetting defaultSetting() {
        VariableSetting setting = new VariableSetting();
        setting.support.setEnableLinkStats(1);
        return setting;
    }

    public static class Support {
        private int enableLinkStats;

        public int getEnableLinkStats() {
            return enableLinkStats;
        }

        public void setEnableLinkStats(int enableLinkStats) {
            this.enableLinkStats = enableLinkStats;
        }
    }
}
