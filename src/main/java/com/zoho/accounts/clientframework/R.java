package com.zoho.accounts.clientframework;

/**
 * Wrapper class for R file
 */
public final class R {

    private R() {
    }

    public static final class string {
        private string() {
        }

        public static final int app_name;

        static {
            app_name = 2132017421;
        }
    }

    public static final class layout {
        private layout() {
        }

        public static final int activity_chrome_tab;
        public static final int activity_web_view;

        static {
            activity_chrome_tab = 2131624001;
            activity_web_view = 2131624088;
        }
    }

    public static final class id_2 {
        private id_2() {
        }

        public static final int pbProgress;
        public static final int wvWebView;

        static {
            pbProgress = 2131431969;
            wvWebView = 2131434429;
        }
    }

}
