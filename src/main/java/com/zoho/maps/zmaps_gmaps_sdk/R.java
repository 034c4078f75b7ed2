package com.zoho.maps.zmaps_gmaps_sdk;

public final class R {

    private R() {
    }

    public static final class layout {

        public static final int zmaps_mapview = 2131625436;

        private layout() {
        }
    }

    public static final class string {

        public static final int app_name = 2132017421;

        private string() {
        }
    }

    public static final class id {

        public static final int mapview = 2131431168;

        public static final int mapview_google = 2131431170;

        private id() {
        }
    }
}
