package com.zoho.messenger.api;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int app_name = 2132017421;

        private string() {
        }
    }

    public static final class style {
        public static final int AppBaseTheme = 2132082712;
        public static final int AppTheme = 2132082716;

        private style() {
        }
    }

    public static final class raw {
        public static final int conprops = 2131951629;

        private raw() {
        }
    }
}
