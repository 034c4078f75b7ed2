package com.zoho.accounts.externalportal;

/**
 * Process-wide SDK settings held in one instance; every Builder write changes that shared instance
 * directly.
 */
public class IAMConfig {
    private static final IAMConfig INSTANCE = new IAMConfig();
    private boolean chromeAsDefaultCustomTab = false;

    private IAMConfig() {

    }

    static IAMConfig getInstance() {
        return INSTANCE;
    }

    boolean getChromeAsDefaultCustomTab() {
        return chromeAsDefaultCustomTab;
    }

    public static class Builder {
        /**
         * A single shared Builder, so setters take effect at once and need no build step.
         */
        private static final Builder BUILDER = new Builder();

        public static Builder getBuilder() {
            return BUILDER;
        }

        /**
         *
         * @param chromeAsCustomTab to control whether to open web authentication tabs in chrome browser
         * @return an instance of IAMConfig.Builder with the updated config
         */
        public IAMConfig.Builder setChromeAsDefaultCustomTab(boolean chromeAsCustomTab) {
            // Writes straight into the singleton; the last call wins.
            IAMConfig.getInstance().chromeAsDefaultCustomTab = chromeAsCustomTab;
            return BUILDER;
        }
    }
}
