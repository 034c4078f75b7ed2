package com.zoho.maps.gmaps_sdk;

public final class R {

	private R() {
	}

	public static final class color {

		public static final int cluster_black = 2131100151;
		public static final int cluster_lightGray = 2131100152;
		public static final int cluster_orange = 2131100153;
		public static final int cluster_purple = 2131100154;
		public static final int cluster_red = 2131100155;
		public static final int cluster_white = 2131100156;

		private color() {
		}
	}

	public static final class drawable {
		public static final int zmaps_compass_icon = 2131234168;
		public static final int zmaps_custom_blue_marker = 2131234169;
		public static final int zmaps_custom_red_marker = 2131234170;
		public static final int zmaps_def_infowindow = 2131234171;
		public static final int zmaps_def_marker = 2131234172;
		public static final int zmaps_fab_location = 2131234173;
		public static final int zmaps_infowindow_rect = 2131234174;
		public static final int zmaps_infowindow_square = 2131234175;
		public static final int zmaps_marker = 2131234176;
		public static final int zmaps_user = 2131234177;
		public static final int zmaps_user_image = 2131234178;

		private drawable() {
		}
	}

	public static final class id {
		public static final int amu_text = 2131427706;
		public static final int fabManualLocationChange = 2131429733;
		public static final int mapview_google = 2131431170;
		public static final int zgm_custompopup_description = 2131434469;
		public static final int zgm_custompopup_title = 2131434470;
		public static final int zgm_infoWindowlp = 2131434471;

		private id() {
		}
	}

	public static final class layout {
		public static final int custom_cluster_view = 2131624409;
		public static final int zmaps_fabed_mapview = 2131625434;
		public static final int zmaps_infowindow_layout = 2131625435;
		public static final int zmaps_mapview = 2131625436;

		private layout() {
		}
	}

	public static final class raw {
		public static final int style_json = 2131951682;

		private raw() {
		}
	}

	public static final class string {
		public static final int zmaps_app_name = 2132025793;
		public static final int zmaps_gps_setting_message = 2132025794;
		public static final int zmaps_gps_setting_negative_message = 2132025795;
		public static final int zmaps_gps_setting_positive_message = 2132025796;
		public static final int zmaps_gps_setting_title = 2132025797;

		private string() {
		}
	}

}
