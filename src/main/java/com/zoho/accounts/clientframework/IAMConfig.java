package com.zoho.accounts.clientframework;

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

        private static final Builder BUILDER = new Builder();

        /**
         * Method used to get the instance of {@link IAMConfig.Builder} class.
         * @return instance of {@link IAMConfig.Builder} class.
         */
        public static Builder getBuilder() {
            return BUILDER;
        }

        /**
         * Method used to set chrome browser as the default browser for performing oauth flows.
         * @param chromeAsCustomTab boolean value to set chrome browser as the default browser.
         * @return instance of {@link IAMConfig.Builder} class.
         */
        public Builder setChromeAsDefaultCustomTab(boolean chromeAsCustomTab) {
            INSTANCE.chromeAsDefaultCustomTab = chromeAsCustomTab;
            return BUILDER;
        }
    }
}
