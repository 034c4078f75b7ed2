package com.zoho.apptics.appupdates;

public final class R {

    private R() {
    }


    public static final class attr {
        public static final int appticsAlertIconColor = 2130968656;
        public static final int appticsRemindAndIgnoreActionButtonColor = 2130968658;
        public static final int appticsUpdateActionButtonColor = 2130968666;
        public static final int appticsUpdateActionButtonTextColor = 2130968667;

        private attr() {
        }
    }

    public static final class color {
        public static final int apptics_update_icon_color = 2131099890;

        private color() {
        }
    }

    public static final class drawable {
        public static final int version_alert_box = 2131234074;
        public static final int version_alert_update_shape = 2131234075;

        private drawable() {
        }
    }

    public static final class id {
        public static final int actions = 2131427542;
        public static final int alert_desc = 2131427670;
        public static final int ignore = 2131430448;
        public static final int remind_later = 2131432584;
        public static final int update = 2131434131;
        public static final int version_alert_desc = 2131434272;
        public static final int version_alert_icon = 2131434273;
        public static final int version_alert_title = 2131434274;

        private id() {
        }
    }

    public static final class layout {
        public static final int version_alert = 2131625402;

        private layout() {
        }
    }



    public static final class style {
        public static final int AppticsInAppUpdatePopupTheme = 2132082727;

        private style() {
        }
    }
}
