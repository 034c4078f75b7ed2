package com.zoho.maps.zmaps_sdk;

/**
 * Wrapper class for Maps resources
 */
public final class R {
    private R() {

    }
    public static final class layout {
        public static final int zmaps_mapview = 2131625436;
        public static final int zmaps_fabed_mapview = 2131625434;
        public static final int zmaps_infowindow_layout = 2131625435;

        private layout() {
        }
    }
    public static final class id_2 {
        public static final int mapview = 2131431168;
        public static final int zvm_custompopup_title = 2131434483;
        public static final int zvm_infoWindowlp = 2131434484;
        public static final int zvm_custompopup_description = 2131434482;
        public static final int fabManualLocationChange = 2131429733;

        private id_2() {
        }
    }
    public static final class string {
        public static final int zmaps_gps_setting_positive_message = 2132025796;
        public static final int zmaps_gps_setting_title = 2132025797;
        public static final int zmaps_gps_setting_message = 2132025794;
        public static final int zmaps_app_name = 2132025793;
        public static final int zmaps_gps_setting_negative_message = 2132025795;

        private string() {
        }
    }
    public static final class drawable {
        public static final int zmaps_def_infowindow = 2131234171;
        public static final int zmaps_def_marker = 2131234172;
        public static final int zmaps_compass_icon = 2131234168;
        public static final int zmaps_user = 2131234177;
        public static final int zmaps_custom_blue_marker = 2131234169;
        public static final int zmaps_custom_red_marker = 2131234170;
        public static final int zmaps_fab_location = 2131234173;
        public static final int zmaps_user_image = 2131234178;
        public static final int zmaps_infowindow_rect = 2131234174;
        public static final int zmaps_infowindow_square = 2131234175;
        public static final int zmaps_marker = 2131234176;

        private drawable() {
        }
    }
    public static final class color {
        public static final int zmaps_colorGreen = 2131103143;
        public static final int zmaps_colorBlue = 2131103142;
        public static final int zmaps_colorGrey = 2131103144;
        public static final int zmaps_colorRed = 2131103145;
        public static final int zmaps_colorWhite = 2131103146;

        private color() {
        }
    }
}
