package com.zoho.apptics.crosspromotion;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int crossPromoButtonColor = 2130969103;
        public static final int crossPromoButtonTextColor = 2130969104;

        private attr() {
        }
    }

    public static final class color {
        public static final int appticsColorAccent = 2131099843;
        public static final int appticsColorPrimary = 2131099844;
        public static final int appticsColorPrimaryDark = 2131099845;
        public static final int appticsPromoAccentColor = 2131099849;
        public static final int appticsPromoPrimaryColor = 2131099850;
        public static final int appticsPromoTextColor = 2131099851;
        public static final int appticsPromoTextHintColor = 2131099852;
        public static final int apptics_cross_promo_icon_bg = 2131099857;
        public static final int apptics_green = 2131099858;
        public static final int apptics_white = 2131099891;

        private color() {
        }
    }

    public static final class dimen {
        public static final int apptics_cross_promo_action_bt_padding_horizontal = 2131165299;
        public static final int apptics_cross_promo_action_bt_padding_vertical = 2131165300;
        public static final int apptics_cross_promo_action_bt_text_size = 2131165301;
        public static final int apptics_cross_promo_app_category_text_size = 2131165302;
        public static final int apptics_cross_promo_app_desc_text_size = 2131165303;
        public static final int apptics_cross_promo_app_name_text_size = 2131165304;
        public static final int apptics_cross_promo_cataegory_padding = 2131165305;
        public static final int apptics_cross_promo_icon_size = 2131165306;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int apptics_cross_promotion_button_bg = 2131231036;
        public static final int apptics_cross_promotion_placeholder = 2131231037;

        private drawable() {
        }
    }

    public static final class id {
        public static final int action = 2131427431;
        public static final int app_desc = 2131427765;
        public static final int app_icon = 2131427766;
        public static final int app_name = 2131427794;
        public static final int apps_list = 2131427827;
        public static final int background = 2131428026;
        public static final int mask = 2131431181;
        public static final int progress = 2131432335;
        public static final int root_view = 2131432747;
        public static final int section_title = 2131432989;
        public static final int status_txt = 2131433436;
        public static final int toolbar = 2131433936;
        public static final int toolbar_back_action = 2131433938;
        public static final int toolbar_title = 2131433952;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_apptics_cross_promotion = 2131623989;
        public static final int layout_apptics_cross_promo_app_item = 2131624699;
        public static final int layout_apptics_cross_promo_no_data = 2131624700;
        public static final int layout_apptics_cross_promo_title_item = 2131624701;

        private layout() {
        }
    }

    public static final class string {
        public static final int apptics_cross_promo_install_app = 2132017489;
        public static final int apptics_cross_promo_no_data = 2132017490;
        public static final int apptics_cross_promo_no_internet_error = 2132017491;
        public static final int apptics_cross_promo_open_app = 2132017492;
        public static final int apptics_cross_promo_other_apps = 2132017493;
        public static final int apptics_cross_promo_relevant_apps = 2132017494;
        public static final int apptics_cross_promo_something_went_wrong = 2132017495;
        public static final int apptics_cross_promo_title = 2132017496;

        private string() {
        }
    }

    public static final class style {
        public static final int AppticsCrossPromoStyle = 2132082723;

        private style() {
        }
    }
}
