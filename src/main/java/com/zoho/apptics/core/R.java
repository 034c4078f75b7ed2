package com.zoho.apptics.core;

public final class R {

    private R() {
    }


    public static final class attr {
        public static final int appticsSecondaryTextColor = 2130968659;
        public static final int appticsSwitchOffColor = 2130968660;
        public static final int appticsSwitchOnColor = 2130968661;
        public static final int appticsTextColor = 2130968662;
        public static final int appticsToolbarColor = 2130968663;
        public static final int appticsToolbarIconColor = 2130968664;
        public static final int appticsToolbarTextColor = 2130968665;

        private attr() {
        }
    }

    public static final class color {
        public static final int apptics_theme_background = 2131099860;
        public static final int apptics_theme_error = 2131099861;
        public static final int apptics_theme_errorContainer = 2131099862;
        public static final int apptics_theme_inverseOnSurface = 2131099863;
        public static final int apptics_theme_inversePrimary = 2131099864;
        public static final int apptics_theme_inverseSurface = 2131099865;
        public static final int apptics_theme_onBackground = 2131099866;
        public static final int apptics_theme_onError = 2131099867;
        public static final int apptics_theme_onErrorContainer = 2131099868;
        public static final int apptics_theme_onPrimary = 2131099869;
        public static final int apptics_theme_onPrimaryContainer = 2131099870;
        public static final int apptics_theme_onSecondary = 2131099871;
        public static final int apptics_theme_onSecondaryContainer = 2131099872;
        public static final int apptics_theme_onSurface = 2131099873;
        public static final int apptics_theme_onSurfaceVariant = 2131099874;
        public static final int apptics_theme_onTertiary = 2131099875;
        public static final int apptics_theme_onTertiaryContainer = 2131099876;
        public static final int apptics_theme_outline = 2131099877;
        public static final int apptics_theme_outlineVariant = 2131099878;
        public static final int apptics_theme_primary = 2131099879;
        public static final int apptics_theme_primaryContainer = 2131099880;
        public static final int apptics_theme_scrim = 2131099881;
        public static final int apptics_theme_secondary = 2131099882;
        public static final int apptics_theme_secondaryContainer = 2131099883;
        public static final int apptics_theme_shadow = 2131099884;
        public static final int apptics_theme_surface = 2131099885;
        public static final int apptics_theme_surfaceTint = 2131099886;
        public static final int apptics_theme_surfaceVariant = 2131099887;
        public static final int apptics_theme_tertiary = 2131099888;
        public static final int apptics_theme_tertiaryContainer = 2131099889;

        private color() {
        }
    }

    public static final class drawable {
        public static final int apptics_ic_back_arrow = 2131231040;

        private drawable() {
        }
    }

    public static final class id {
        public static final int crash_group = 2131428884;
        public static final int logs_group = 2131431046;
        public static final int root_view = 2131432747;
        public static final int share_crash_desc = 2131433150;
        public static final int share_crash_switch = 2131433151;
        public static final int share_crash_title = 2131433152;
        public static final int share_email_desc = 2131433153;
        public static final int share_email_switch = 2131433154;
        public static final int share_email_title = 2131433155;
        public static final int share_logs_desc = 2131433156;
        public static final int share_logs_switch = 2131433157;
        public static final int share_logs_title = 2131433158;
        public static final int share_stats_desc = 2131433165;
        public static final int share_stats_switch = 2131433166;
        public static final int share_stats_title = 2131433167;
        public static final int toolbar = 2131433936;
        public static final int toolbar_back_action = 2131433938;
        public static final int toolbar_title = 2131433952;
        public static final int user_stats_group = 2131434247;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_apptics_analytics_settings = 2131623988;
        public static final int apptics_widget = 2131624192;

        private layout() {
        }
    }

    public static final class string {
        public static final int apptics_crash_consent_desc = 2132017484;
        public static final int apptics_crash_consent_opt1 = 2132017485;
        public static final int apptics_crash_consent_opt2 = 2132017486;
        public static final int apptics_crash_consent_opt3 = 2132017487;
        public static final int apptics_crash_consent_title = 2132017488;
        public static final int apptics_dialog_no = 2132017497;
        public static final int apptics_dialog_yes = 2132017498;
        public static final int apptics_privacy_onboarding_button_title_reviewprivacy = 2132017518;
        public static final int apptics_privacy_onboarding_description = 2132017519;
        public static final int apptics_privacy_onboarding_label = 2132017520;
        public static final int apptics_settings_crash_desc = 2132017526;
        public static final int apptics_settings_crash_title = 2132017527;
        public static final int apptics_settings_email_desc = 2132017528;
        public static final int apptics_settings_email_title = 2132017529;
        public static final int apptics_settings_logs_desc = 2132017530;
        public static final int apptics_settings_logs_title = 2132017531;
        public static final int apptics_settings_stats_desc = 2132017532;
        public static final int apptics_settings_stats_title = 2132017533;
        public static final int apptics_user_permission_desc = 2132017538;
        public static final int apptics_user_permission_opt1 = 2132017539;
        public static final int apptics_user_permission_opt2 = 2132017540;
        public static final int apptics_user_permission_opt3 = 2132017541;
        public static final int apptics_user_permission_title = 2132017542;
        public static final int settings_title = 2132020951;

        private string() {
        }
    }

    public static final class style {
        public static final int AppticsSettingsTheme = 2132082728;
        public static final int AppticsSwitchStyle = 2132082729;

        private style() {
        }
    }



}
