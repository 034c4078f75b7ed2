package com.zoho.apptics.analytics;

public final class R {

    private R() {
    }


    public static final class attr {
        public static final int reviewConsentBrandingTint = 2130970325;
        public static final int reviewConsentButtonColor = 2130970326;

        private attr() {
        }
    }

    public static final class drawable {
        public static final int apptics_consent_tick = 2131231035;
        public static final int apptics_sheild = 2131231049;

        private drawable() {
        }
    }

    public static final class id {
        public static final int consent_image = 2131428781;
        public static final int customizeButton = 2131429020;
        public static final int desc = 2131429179;
        public static final int logo_image = 2131431042;
        public static final int privacy_image = 2131432282;
        public static final int title = 2131433870;

        private id() {
        }
    }

    public static final class layout {
        public static final int apptics_review_consent_layout = 2131624191;

        private layout() {
        }
    }



    public static final class style {
        public static final int AppticsConsentPopupTheme = 2132082722;

        private style() {
        }
    }
}
